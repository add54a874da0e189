/*
 * Plain holder for a location lookup: coordinates, address parts and radius, all kept as strings
 * and null until set.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

public class LbsBean {

    public String ret_code   ;
    public String lontitude  ;
    public String latitude   ;
    public String street     ;
    public String street_id  ;
    public String address    ;
    public String county     ;
    public String city       ;
    public String province   ;
    public String radius     ;

}
