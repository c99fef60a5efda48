/*
 * Carries no data, so only its type has any meaning.
 */
package com.sydevia.data.eventbusbean;

/**
 * 金币检测
 */
public class CoinTaskCheckEvent {
    public CoinTaskCheckEvent() {
    }
}
