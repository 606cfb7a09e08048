/*
 * Holds a vendor account as a name plus a vendor, with identity based on vendor alone: two
 * accounts with different names but the same vendor are equal and share a hash code, so hash-based
 * sets and maps keep only one of them.
 */
package com.garrafen.jdsmart.common.entity;

/*
 厂商账号
 */
public class JdSmartAccount{
    private String name;
    private String vendor;

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if (this == o) {
            return flag;
        }
        if(!(o instanceof JdSmartAccount)){
            return false;
        }

        JdSmartAccount account=(JdSmartAccount) o;
        // A null vendor equals only another null vendor, which matches hashCode returning 0 for
        // it.
        if(getVendor()!=null){
            flag=getVendor().equals(account.getVendor());

        }else if(account.getVendor()!=null){
            flag=false;
        }

        return flag;
    }

    @Override
    public int hashCode() {
        return getVendor()!=null?getVendor().hashCode():0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

}
