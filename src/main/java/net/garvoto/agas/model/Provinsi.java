/*
 * Plain data holder with one public mutable string field and no behavior.
 */
package net.garvoto.agas.model;

public class Provinsi {
    public String mProvinsi;
}
