package com.allavo.yearbook.Models;

/**
 * One row of the drawer menu. A counter of "0" marks the logo row; a login row is hidden while no
 * user is signed in.
 */
public class DrawerModel {
    private String title;
    private int icon;
    private String counter;
    private boolean login;

    public DrawerModel(String title, int icon, String counter, boolean login) {
        this.title = title;
        this.icon = icon;
        this.counter = counter;
        this.login = login;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getCounter() {
        return counter;
    }

    public boolean isLogin() {
        return login;
    }
}
