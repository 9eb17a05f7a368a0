/*
 * Holds a configuration response made of a code, a message and a result that nests two records of
 * raw string settings, and carries the whole tree across Android Parcels. Writing runs top down:
 * the outer writeToParcel writes code and msg and hands resultData to writeParcelable. That in
 * turn writes CxswitchEntity and then PayconfigEntity, each as a flat run of strings. Reading
 * mirrors it: each CREATOR calls a protected Parcel constructor that reads the same positions in
 * the same order. No value is parsed, range-checked or defaulted here, so every min, max, rate and
 * tax stays a string, and any conversion or null handling falls to callers.
 */
package com.velsanor.talk.ui.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletConfigResponse implements Parcelable {

    private String code;
    private String msg;
    private ResultDataEntity resultData;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * The container for the two nested records. Either one may be null, because writeParcelable
     * and readParcelable carry a null as a marker rather than as an object.
     */
    public static class ResultDataEntity implements Parcelable {

        /**
         * Order matters: cxswitch is written and read before payconfig, so their positions in the
         * parcel follow this sequence.
         */
        private CxswitchEntity cxswitch;
        private PayconfigEntity payconfig;

        public void setCxswitch(CxswitchEntity cxswitch) {
            this.cxswitch = cxswitch;
        }

        public PayconfigEntity getPayconfig() {
            return payconfig;
        }

        @Override
        public int describeContents() {
            // Zero: no level of this tree writes file descriptors, only strings and nested
            // parcelables.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each writeParcelable writes the nested class name and then calls that class's
            // writeToParcel with the same flags. The reader must take cxswitch first, as the
            // constructor below does.
            dest.writeParcelable(this.cxswitch, flags);
            dest.writeParcelable(this.payconfig, flags);
        }

        public ResultDataEntity() {
        }

        /**
         * Each call passes that nested class's own loader so readParcelable can resolve the class
         * name stored in the parcel and find its CREATOR. The two reads must stay in write order,
         * or each would try to read the other's data.
         */
        protected ResultDataEntity(Parcel in) {
            this.cxswitch = in.readParcelable(CxswitchEntity.class.getClassLoader());
            this.payconfig = in.readParcelable(PayconfigEntity.class.getClassLoader());
        }

        /**
         * Used by the framework when the outer constructor calls readParcelable. newArray returns
         * an array of null slots.
         */
        public static final Parcelable.Creator<ResultDataEntity> CREATOR = new Parcelable.Creator<ResultDataEntity>() {
            @Override
            public ResultDataEntity createFromParcel(Parcel source) {
                return new ResultDataEntity(source);
            }

            @Override
            public ResultDataEntity[] newArray(int size) {
                return new ResultDataEntity[size];
            }
        };

        public void setPayconfig(PayconfigEntity payconfig) {
            this.payconfig = payconfig;
        }

        public CxswitchEntity getCxswitch() {
            return cxswitch;
        }


        /**
         * A flat record of sixteen strings, kept exactly as set. Nothing here turns a value into a
         * boolean, so callers decide which string counts as switched on, and a null or empty
         * string reaches them unchanged.
         */
        public static class CxswitchEntity implements Parcelable {

            private String id;
            private String createtime;
            private String updatetime;
            private String alipayswitch;
            private String wxpayswitch;
            private String aliwithdrawswitch;
            private String wxwithdrawswitch;
            private String bankpayswitch;
            private String bankwithdrawswitch;
            private String creditpayswitch;
            private String autoremitswitch;
            private String jdpayswitch;
            private String alicode;
            private String alimsg;
            private String wxcode;
            private String wxmsg;

            public String getAlicode() {
                return alicode;
            }

            public String getAlimsg() {
                return alimsg;
            }

            public void setAlipayswitch(String alipayswitch) {
                this.alipayswitch = alipayswitch;
            }

            public void setAliwithdrawswitch(String aliwithdrawswitch) {
                this.aliwithdrawswitch = aliwithdrawswitch;
            }

            public String getAlipayswitch() {
                return alipayswitch;
            }

            public void setBankpayswitch(String bankpayswitch) {
                this.bankpayswitch = bankpayswitch;
            }

            public void setBankwithdrawswitch(String bankwithdrawswitch) {
                this.bankwithdrawswitch = bankwithdrawswitch;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setCreditpayswitch(String creditpayswitch) {
                this.creditpayswitch = creditpayswitch;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBankwithdrawswitch() {
                return bankwithdrawswitch;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public String getCreditpayswitch() {
                return creditpayswitch;
            }

            public String getId() {
                return id;
            }

            public void setWxpayswitch(String wxpayswitch) {
                this.wxpayswitch = wxpayswitch;
            }

            public void setWxwithdrawswitch(String wxwithdrawswitch) {
                this.wxwithdrawswitch = wxwithdrawswitch;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public String getWxcode() {
                return wxcode;
            }

            public String getWxmsg() {
                return wxmsg;
            }

            public String getWxpayswitch() {
                return wxpayswitch;
            }

            public String getWxwithdrawswitch() {
                return wxwithdrawswitch;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // These sixteen writes, from id to wxmsg, define the wire layout. Suppose a new
                // field's write were added after alipayswitch with no read at the same spot in the
                // constructor. Then wxpayswitch would be read from the new field's slot,
                // aliwithdrawswitch from wxpayswitch's, and so on, until wxmsg held the wxcode
                // value and the real wxmsg went unread.
                dest.writeString(this.id);
                dest.writeString(this.createtime);
                dest.writeString(this.updatetime);
                dest.writeString(this.alipayswitch);
                dest.writeString(this.wxpayswitch);
                dest.writeString(this.aliwithdrawswitch);
                dest.writeString(this.wxwithdrawswitch);
                dest.writeString(this.bankpayswitch);
                dest.writeString(this.bankwithdrawswitch);
                dest.writeString(this.creditpayswitch);
                dest.writeString(this.autoremitswitch);
                dest.writeString(this.jdpayswitch);
                dest.writeString(this.alicode);
                dest.writeString(this.alimsg);
                dest.writeString(this.wxcode);
                dest.writeString(this.wxmsg);
            }

            public CxswitchEntity() {
            }

            /**
             * Reads the sixteen strings in write order. readString returns null wherever
             * writeString was given null, so an unset switch stays null after the round trip.
             */
            protected CxswitchEntity(Parcel in) {
                this.id = in.readString();
                this.createtime = in.readString();
                this.updatetime = in.readString();
                this.alipayswitch = in.readString();
                this.wxpayswitch = in.readString();
                this.aliwithdrawswitch = in.readString();
                this.wxwithdrawswitch = in.readString();
                this.bankpayswitch = in.readString();
                this.bankwithdrawswitch = in.readString();
                this.creditpayswitch = in.readString();
                this.autoremitswitch = in.readString();
                this.jdpayswitch = in.readString();
                this.alicode = in.readString();
                this.alimsg = in.readString();
                this.wxcode = in.readString();
                this.wxmsg = in.readString();
            }

            /**
             * Reached from ResultDataEntity's constructor through readParcelable, which looks up
             * this field by name. newArray only allocates null slots.
             */
            public static final Parcelable.Creator<CxswitchEntity> CREATOR = new Parcelable.Creator<CxswitchEntity>() {
                @Override
                public CxswitchEntity createFromParcel(Parcel source) {
                    return new CxswitchEntity(source);
                }

                @Override
                public CxswitchEntity[] newArray(int size) {
                    return new CxswitchEntity[size];
                }
            };

            public void setAlicode(String alicode) {
                this.alicode = alicode;
            }

            public void setAlimsg(String alimsg) {
                this.alimsg = alimsg;
            }

            /**
             * The setters and getters below only store and return the raw string, and no check
             * links one field to another.
             */
            public void setAutoremitswitch(String autoremitswitch) {
                this.autoremitswitch = autoremitswitch;
            }

            public String getAliwithdrawswitch() {
                return aliwithdrawswitch;
            }

            public String getAutoremitswitch() {
                return autoremitswitch;
            }

            public String getBankpayswitch() {
                return bankpayswitch;
            }

            public void setJdpayswitch(String jdpayswitch) {
                this.jdpayswitch = jdpayswitch;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setWxcode(String wxcode) {
                this.wxcode = wxcode;
            }

            public void setWxmsg(String wxmsg) {
                this.wxmsg = wxmsg;
            }

            public String getJdpayswitch() {
                return jdpayswitch;
            }
        }

        /**
         * A flat record of twenty-eight strings named with the prefixes ali, wei, card, sxy and
         * jd, plus unprefixed withdraw fields. Nothing converts them to numbers or checks that a
         * min is below its max, so an empty or non-numeric string reaches callers unchanged.
         */
        public static class PayconfigEntity implements Parcelable {

            private String withdraw_min;
            private String withdraw_max;
            private String withdraw_day_max;
            private String ali_count_max;
            private String wei_count_max;
            private String card_count_max;
            private String ali_day_max;
            private String wei_day_max;
            private String card_day_max;
            private String ali_day_withdraw_max;
            private String wei_day_withdraw_max;
            private String card_day_withdraw_max;
            private String sxy_withdraw_day_max;
            private String ali_rate;
            private String wei_rate;
            private String card_rate;
            private String sxy_rate;
            private String ali_tax;
            private String wei_tax;
            private String card_tax;
            private String sxy_tax;
            private String ali_base_tax;
            private String wei_base_tax;
            private String card_base_tax;
            private String sxy_base_tax;
            private String jd_day_max;
            private String sxy_withdraw_min;
            private String sxy_withdraw_max;

            /**
             * Accessors use camel-case names over snake_case fields; for example, setWithdrawMax
             * stores withdraw_max. Renaming a field means updating both spellings, plus its place
             * in writeToParcel and the Parcel constructor.
             */
            public void setWithdrawMax(String withdraw_max) {
                this.withdraw_max = withdraw_max;
            }

            public void setWithdrawMin(String withdraw_min) {
                this.withdraw_min = withdraw_min;
            }

            public String getWeiCountMax() {
                return wei_count_max;
            }

            public String getWeiDayMax() {
                return wei_day_max;
            }

            public String getWeiDayWithdrawMax() {
                return wei_day_withdraw_max;
            }

            public String getWeiRate() {
                return wei_rate;
            }

            public String getWeiTax() {
                return wei_tax;
            }

            public String getWithdrawDayMax() {
                return withdraw_day_max;
            }

            public String getWithdrawMax() {
                return withdraw_max;
            }

            public String getWithdrawMin() {
                return withdraw_min;
            }

            public void setAliBaseTax(String ali_base_tax) {
                this.ali_base_tax = ali_base_tax;
            }

            public void setAliCountMax(String ali_count_max) {
                this.ali_count_max = ali_count_max;
            }

            public void setAliDayMax(String ali_day_max) {
                this.ali_day_max = ali_day_max;
            }

            public void setAliDayWithdrawMax(String ali_day_withdraw_max) {
                this.ali_day_withdraw_max = ali_day_withdraw_max;
            }

            public void setAliRate(String ali_rate) {
                this.ali_rate = ali_rate;
            }

            public void setAliTax(String ali_tax) {
                this.ali_tax = ali_tax;
            }

            public void setCardBaseTax(String card_base_tax) {
                this.card_base_tax = card_base_tax;
            }

            public void setCardCountMax(String card_count_max) {
                this.card_count_max = card_count_max;
            }

            public void setCardDayMax(String card_day_max) {
                this.card_day_max = card_day_max;
            }

            public void setCardDayWithdrawMax(String card_day_withdraw_max) {
                this.card_day_withdraw_max = card_day_withdraw_max;
            }

            public void setCardRate(String card_rate) {
                this.card_rate = card_rate;
            }

            public void setCardTax(String card_tax) {
                this.card_tax = card_tax;
            }

            public String getCardDayMax() {
                return card_day_max;
            }

            public String getCardDayWithdrawMax() {
                return card_day_withdraw_max;
            }

            public String getCardRate() {
                return card_rate;
            }

            public void setSxyTax(String sxy_tax) {
                this.sxy_tax = sxy_tax;
            }

            public String getCardTax() {
                return card_tax;
            }

            public String getJdDayMax() {
                return jd_day_max;
            }

            public String getSxyBaseTax() {
                return sxy_base_tax;
            }

            public void setWeiBaseTax(String wei_base_tax) {
                this.wei_base_tax = wei_base_tax;
            }

            public void setWeiCountMax(String wei_count_max) {
                this.wei_count_max = wei_count_max;
            }

            public void setWeiDayMax(String wei_day_max) {
                this.wei_day_max = wei_day_max;
            }

            public void setWeiDayWithdrawMax(String wei_day_withdraw_max) {
                this.wei_day_withdraw_max = wei_day_withdraw_max;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // These twenty-eight writes are the wire layout. First come the unprefixed
                // withdraw min, max and day max. Next come the count, day and day-withdraw maxima
                // for ali, wei and card, then sxy_withdraw_day_max. After that come rates, taxes
                // and base taxes, each in ali, wei, card, sxy order, and finally jd_day_max,
                // sxy_withdraw_min and sxy_withdraw_max. The sxy fields are not grouped, so a new
                // field must sit at the same position here and in the constructor, wherever its
                // namesakes are.
                dest.writeString(this.withdraw_min);
                dest.writeString(this.withdraw_max);
                dest.writeString(this.withdraw_day_max);
                dest.writeString(this.ali_count_max);
                dest.writeString(this.wei_count_max);
                dest.writeString(this.card_count_max);
                dest.writeString(this.ali_day_max);
                dest.writeString(this.wei_day_max);
                dest.writeString(this.card_day_max);
                dest.writeString(this.ali_day_withdraw_max);
                dest.writeString(this.wei_day_withdraw_max);
                dest.writeString(this.card_day_withdraw_max);
                dest.writeString(this.sxy_withdraw_day_max);
                dest.writeString(this.ali_rate);
                dest.writeString(this.wei_rate);
                dest.writeString(this.card_rate);
                dest.writeString(this.sxy_rate);
                dest.writeString(this.ali_tax);
                dest.writeString(this.wei_tax);
                dest.writeString(this.card_tax);
                dest.writeString(this.sxy_tax);
                dest.writeString(this.ali_base_tax);
                dest.writeString(this.wei_base_tax);
                dest.writeString(this.card_base_tax);
                dest.writeString(this.sxy_base_tax);
                dest.writeString(this.jd_day_max);
                dest.writeString(this.sxy_withdraw_min);
                dest.writeString(this.sxy_withdraw_max);
            }

            public void setWeiRate(String wei_rate) {
                this.wei_rate = wei_rate;
            }

            public void setWeiTax(String wei_tax) {
                this.wei_tax = wei_tax;
            }

            public void setWithdrawDayMax(String withdraw_day_max) {
                this.withdraw_day_max = withdraw_day_max;
            }

            /**
             * Used when fields are filled through setters; every field starts null and is written
             * as a null string if never set.
             */
            public PayconfigEntity() {
            }

            /**
             * Mirrors writeToParcel position by position. If the wei_rate read were dropped,
             * card_rate would receive the wei_rate value and sxy_rate the card_rate value. Each
             * later field would then take its predecessor's value, ending with sxy_withdraw_max
             * holding the sxy_withdraw_min value and the last written value left unread.
             */
            protected PayconfigEntity(Parcel in) {
                this.withdraw_min = in.readString();
                this.withdraw_max = in.readString();
                this.withdraw_day_max = in.readString();
                this.ali_count_max = in.readString();
                this.wei_count_max = in.readString();
                this.card_count_max = in.readString();
                this.ali_day_max = in.readString();
                this.wei_day_max = in.readString();
                this.card_day_max = in.readString();
                this.ali_day_withdraw_max = in.readString();
                this.wei_day_withdraw_max = in.readString();
                this.card_day_withdraw_max = in.readString();
                this.sxy_withdraw_day_max = in.readString();
                this.ali_rate = in.readString();
                this.wei_rate = in.readString();
                this.card_rate = in.readString();
                this.sxy_rate = in.readString();
                this.ali_tax = in.readString();
                this.wei_tax = in.readString();
                this.card_tax = in.readString();
                this.sxy_tax = in.readString();
                this.ali_base_tax = in.readString();
                this.wei_base_tax = in.readString();
                this.card_base_tax = in.readString();
                this.sxy_base_tax = in.readString();
                this.jd_day_max = in.readString();
                this.sxy_withdraw_min = in.readString();
                this.sxy_withdraw_max = in.readString();
            }

            public String getSxyWithdrawMin() {
                return sxy_withdraw_min;
            }

            public String getWeiBaseTax() {
                return wei_base_tax;
            }

            public String getAliBaseTax() {
                return ali_base_tax;
            }

            public String getAliCountMax() {
                return ali_count_max;
            }

            public String getAliDayMax() {
                return ali_day_max;
            }

            public String getAliDayWithdrawMax() {
                return ali_day_withdraw_max;
            }

            public String getAliRate() {
                return ali_rate;
            }

            public String getAliTax() {
                return ali_tax;
            }

            public String getCardBaseTax() {
                return card_base_tax;
            }

            public String getCardCountMax() {
                return card_count_max;
            }

            /**
             * Plain setter: setJdDayMax(null) is later written as a null string and read back as
             * null, with no default filled in.
             */
            public void setJdDayMax(String jd_day_max) {
                this.jd_day_max = jd_day_max;
            }

            public void setSxyBaseTax(String sxy_base_tax) {
                this.sxy_base_tax = sxy_base_tax;
            }

            public void setSxyRate(String sxy_rate) {
                this.sxy_rate = sxy_rate;
            }

            public void setSxyWithdrawDayMax(String sxy_withdraw_day_max) {
                this.sxy_withdraw_day_max = sxy_withdraw_day_max;
            }

            public void setSxyWithdrawMax(String sxy_withdraw_max) {
                this.sxy_withdraw_max = sxy_withdraw_max;
            }

            public void setSxyWithdrawMin(String sxy_withdraw_min) {
                this.sxy_withdraw_min = sxy_withdraw_min;
            }

            public String getSxyRate() {
                return sxy_rate;
            }

            public String getSxyTax() {
                return sxy_tax;
            }

            public String getSxyWithdrawDayMax() {
                return sxy_withdraw_day_max;
            }

            public String getSxyWithdrawMax() {
                return sxy_withdraw_max;
            }

            /**
             * Found by name when ResultDataEntity's constructor calls readParcelable for
             * payconfig. newArray only allocates null slots.
             */
            public static final Parcelable.Creator<PayconfigEntity> CREATOR = new Parcelable.Creator<PayconfigEntity>() {
                @Override
                public PayconfigEntity createFromParcel(Parcel source) {
                    return new PayconfigEntity(source);
                }

                @Override
                public PayconfigEntity[] newArray(int size) {
                    return new PayconfigEntity[size];
                }
            };
        }
    }

    @Override
    public int describeContents() {
        // Zero, matching the nested classes: nothing in the tree writes file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes code and msg before the nested tree; the constructor below depends on that order.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.resultData, flags);
    }

    public WalletConfigResponse() {
    }

    /**
     * Rebuilds the whole tree. The readParcelable call for resultData runs ResultDataEntity's
     * constructor, which in turn rebuilds cxswitch and payconfig, so this one call restores all
     * three levels.
     */
    protected WalletConfigResponse(Parcel in) {
        this.code = in.readString();
        this.msg = in.readString();
        this.resultData = in.readParcelable(ResultDataEntity.class.getClassLoader());
    }

    /**
     * The entry point the framework uses to rebuild a WalletConfigResponse from a parcel. newArray
     * returns null slots for the caller to fill.
     */
    public static final Parcelable.Creator<WalletConfigResponse> CREATOR = new Parcelable.Creator<WalletConfigResponse>() {
        @Override
        public WalletConfigResponse createFromParcel(Parcel source) {
            return new WalletConfigResponse(source);
        }

        @Override
        public WalletConfigResponse[] newArray(int size) {
            return new WalletConfigResponse[size];
        }
    };
}
