/*
 * Carries three string values, agentId, billNo and tokenId, with plain getters and setters. Being
 * Serializable, an instance can go into an Intent extra or a Bundle.
 */
package com.zalsaro.entity;

import java.io.Serializable;

public class HeepayModel implements Serializable {

    private String agentId;
    private String billNo;
    private String tokenId;

    public String getAgentId() {
        return agentId;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
