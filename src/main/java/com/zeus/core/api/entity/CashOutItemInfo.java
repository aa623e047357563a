/*
 * Describes one cash-out option with an id, an amount and a boolean state. It can be sent between
 * components as a Parcelable and sorted. writeToParcel and the Parcel constructor handle the same
 * three fields in the same order, and CREATOR lets Android rebuild instances from a parcel.
 * compareTo puts items whose state is true before those whose state is false, and orders each
 * group by ascending cash.
 */
package com.zeus.core.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CashOutItemInfo  implements Parcelable,Comparable {
    private int id;
    private int cash;
    private boolean state;

    public CashOutItemInfo(int id, int cash, boolean state) {
        this.id = id;
        this.cash = cash;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public int getCash() {
        return cash;
    }

    /**
     * The no-arg form leaves id and cash at 0 and state at false.
     */
    public CashOutItemInfo() {

    }

    public boolean isState() {
        return state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "CashOutItemInfo{" +
                "id=" + id +
                ", cash=" + cash +
                ", state=" + state +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.cash);
        // The boolean is written as one byte, 1 or 0; reading it back treats any non-zero byte as
        // true.
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
    }

    protected CashOutItemInfo(Parcel in) {
        // Fields must be read in the order writeToParcel wrote them: id, then cash, then state.
        this.id = in.readInt();
        this.cash = in.readInt();
        this.state = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CashOutItemInfo> CREATOR = new Parcelable.Creator<CashOutItemInfo>() {
        @Override
        public CashOutItemInfo createFromParcel(Parcel source) {
            return new CashOutItemInfo(source);
        }

        @Override
        public CashOutItemInfo[] newArray(int size) {
            return new CashOutItemInfo[size];
        }
    };

    @Override
    public int compareTo(Object o) {
        if (o instanceof CashOutItemInfo){
            CashOutItemInfo info = (CashOutItemInfo) o;
            // Example: the items (true, 50), (false, 10) and (true, 20) sort to (true, 20), (true,
            // 50), (false, 10).
            if (state && info.state){
                return getCash() - info.getCash();
            }else if (state){
                return -1;
            }else if (info.state){
                return 1;
            }else {
                return getCash() - info.getCash();
            }
        }else {
            // Any object that is not a CashOutItemInfo compares as equal.
            return 0;
        }
    }
}
