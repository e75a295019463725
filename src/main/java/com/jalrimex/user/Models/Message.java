/*
 * Carries one chat message as plain strings: the text, a date and a time, a latitude, longitude
 * and location, and the id and name of both sender and receiver. Each field starts null and is
 * read and written only through its getter and setter pair. The class is Serializable, so a whole
 * instance can be written by Java serialization.
 */
package com.jalrimex.user.Models;

import java.io.Serializable;

public class Message implements Serializable {
    String message;
    String mydate,mytime;
    /**
     * The coordinates are kept as text, so any numeric use needs parsing by the caller.
     */
    String latitude,longitude,location;
    /**
     * The sender and the receiver each have an id field and a name field, and each is set
     * separately.
     */
    String  sendbyid,sendby,receivebyid,receiveby;

    public String getSendbyid() {
        return sendbyid;
    }

    public void setSendbyid(String sendbyid) {
        this.sendbyid = sendbyid;
    }

    public String getSendby() {
        return sendby;
    }

    public void setSendby(String sendby) {
        this.sendby = sendby;
    }

    public String getReceivebyid() {
        return receivebyid;
    }

    public void setReceivebyid(String receivebyid) {
        this.receivebyid = receivebyid;
    }

    public String getReceiveby() {
        return receiveby;
    }

    public void setReceiveby(String receiveby) {
        this.receiveby = receiveby;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMydate() {
        return mydate;
    }

    public void setMydate(String mydate) {
        this.mydate = mydate;
    }

    public String getMytime() {
        return mytime;
    }

    public void setMytime(String mytime) {
        this.mytime = mytime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
