/*
 * The company that SettingsApi.getCompany returns for a location.
 */
package com.garvoza.client.base.entry;

public class Company {
    public int companyId;
    public String companyName;
}
