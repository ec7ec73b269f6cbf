/*
 * Holds the four parts of one country entry, each set through its own setter. Of these, only the
 * title and the two-letter code can be read back, and each field stays null until its setter runs.
 */
package com.dalriza.dalriza.models;

/**
 * A country from the country_codes array ("title|phone|ISO2|ISO3").
 */
public class CountryCode {

    private String title;
    private String phone;
    private String twoSymbolsCode;
    private String threeSymbolsCode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTwoSymbolsCode() {
        return twoSymbolsCode;
    }

    public void setTwoSymbolsCode(String twoSymbolsCode) {
        this.twoSymbolsCode = twoSymbolsCode;
    }

    public void setThreeSymbolsCode(String threeSymbolsCode) {
        this.threeSymbolsCode = threeSymbolsCode;
    }
}
