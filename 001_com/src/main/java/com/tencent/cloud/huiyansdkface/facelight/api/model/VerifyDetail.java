/*
 * Plain mutable bean holding a person's name, id number, phone, address, email and bank card as
 * strings; every field starts null, and the setters store values as given with no checks or
 * formatting.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.model;

/**
 * VerifyResult carries an instance of this class as its extra info.
 */
public class VerifyDetail {

    private String name;
    private String idNumber;
    private String phone;
    private String address;
    private String email;
    private String bankCard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
