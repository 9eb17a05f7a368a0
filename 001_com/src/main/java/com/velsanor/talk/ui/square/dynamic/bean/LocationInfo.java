package com.velsanor.talk.ui.square.dynamic.bean;

/** A place offered for a new post: its name, address and distance. */
public class LocationInfo {

    private String address;
    private String addressDetail;
    /**
     * Kept as text ready to show, not as a number to compute with.
     */
    private String distance;
    /**
     * Latitude and longitude stay 0 until set, so 0,0 can also mean no position was given.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
