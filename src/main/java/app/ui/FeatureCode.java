/*
 * Lists the features FeatureChecks.isFeatureEnabled answers for. Each constant carries a label
 * that toString returns in place of its name, e.g. VIEW_RIB prints "VIEW RIB" and DVI prints
 * "DOCUMENTS".
 */
package app.ui;

public enum FeatureCode {
    VIEW_RIB("VIEW RIB"),
    SECURED_MESSAGING("SECURED MESSAGING"),
    PSH("PSH"),
    RVD("RVD"),
    BROKERAGE_ACCOUNTS_OVERVIEW("BROKERAGE_ACCOUNTS_OVERVIEW"),
    BROKERAGE_SEARCH("BROKERAGE_SEARCH"),
    BROKERAGE_CREATE_ORDER("BROKERAGE_CREATE_ORDER"),
    BROKERAGE_FOLLOW_ORDER("BROKERAGE_FOLLOW_ORDER"),
    BROKERAGE_HELP("BROKERAGE_HELP"),
    FINANCE("FINANCE"),
    HAS_CIVILITY("HAS_CIVILITY"),
    VIEW_ACCOUNTS("VIEW ACCOUNTS"),
    VIEW_MOVEMENTS("VIEW MOVEMENTS"),
    VIEW_LOAN("VIEW_LOAN"),
    DVI("DOCUMENTS"),
    SPONSORSHIP_GROUP("SPONSORSHIP_GROUP");
    private String description;
    FeatureCode(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
