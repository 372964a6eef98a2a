/*
 * Declares the account actions an implementer must provide, each taking nothing and returning
 * nothing.
 */
package com.hb.cnmhszx.and;

public interface IHbAccount {

    void hbLogin();

    void hbLogout();

    void hbRereeshLogin();

    void hbSwitchLogin();

    void  hbGetAccountInfo();
}
