package com.zennonia.emanALsharif;

/**
 * Class to create playlist object. Contains number of song and number of album
 */
public class Playlist {

    String alb; //numero de l'alb
    String num;
    String albnum;

    public Playlist(String alb, String num) {
        this.alb = alb;
        this.num = num;
        // albnum is alb and num joined, e.g. "3" + "12" gives "312". The setters do not update it.
        albnum = alb + num;
    }

    public String getAlb() {
        return alb;
    }

    public String getNum() {
        return num;
    }

    public String getAlbnum() {
        return albnum;
    }

    public void setAlb(String alb) {
        this.alb = alb;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setAlbnum(String albnum) {
        this.albnum = albnum;
    }
}
