/*
 * Gson-mapped finance summary: a partner balance and the amounts for the last day and the last
 * week. All three are kept as unparsed strings and are read-only from outside.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class FinanceReportResult {
    @SerializedName("partner_balance")
    String partnerBalance;
    @SerializedName("last_day_amount")
    String lastDayAmount;
    @SerializedName("last_week_amount")
    String lastWeekAmount;

    public String getPartnerBalance() {
        return partnerBalance;
    }

    public String getLastDayAmount() {
        return lastDayAmount;
    }

    public String getLastWeekAmount() {
        return lastWeekAmount;
    }
}
