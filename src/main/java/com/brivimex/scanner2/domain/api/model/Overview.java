package com.brivimex.scanner2.domain.api.model;

import com.brivimex.atelier.data.api.ApiStatuses;

/**
 * Overview model for returns from the API.
 */
public abstract class Overview {

    /**
     * There is no setter here. Without an assigned value every status check returns false.
     */
    private String status;
    private String code;

    /**
     * Requires the overview to contain search results of a size > 0
     * @return true if search results is gt 0
     */
    public abstract boolean hasResults();

    /**
     * Retrieves the return status of a requested API call. (ok/warning/error)
     * @return the json root status value
     */
    public String getStatus() {
        return status;
    }

    public String getCode() { return code; }

    /**
     * Tests if the current overview status matches an enumlist value.
     * @param status expected status value.
     * @return True if current status value.Equals() the given status.
     */
    public boolean isStatus(ApiStatuses status) {
        // Compares against the enum's toString, so the stored status must match it exactly, case
        // included. A null stored status gives false, and a null argument throws.
        return status.toString().equals(this.status);
    }

    /**
     * Tests if the current overview is ok.
     * @return True if represents status == ok.
     */
    public boolean isOk() {
        return isStatus(ApiStatuses.OK);
    }

    /**
     * Tests if the current overview status is warning.
     * @return True if represents status == warning.
     */
    public boolean isWarning() {
        return isStatus(ApiStatuses.WARNING);
    }

    /**
     * Tests if the current overview status is error.
     * @return true if represents status == error
     */
    public boolean isError() {
        return isStatus(ApiStatuses.ERROR);
    }

    /**
     * Tests if the current overview holds valid results.
     * @return true if returns ok query result(s);
     */
    public boolean isValid() {
        // Both conditions are required, so an ok status with empty results is not valid.
        return isOk() && hasResults();
    }
}
