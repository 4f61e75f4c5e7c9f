package com.calvotor.gamelib.store;

/**
 * This class controls the timings for how long we should queue before we attempt to reconnect the billing service.
 * Also the time between repeated queries of product details.
 */
public class ReconnectTimer
{
    public static final long StartTimeMs = 1000; //1 Second
    /**
     * The reconnect delay starts at 1,000 ms and is capped at 900,000 ms.
     */
    public static final long MaxTimeMs = 900000; //15 Minutes

    /**
     * 4 × 3,600,000 ms = 14,400,000 ms between product detail re-queries.
     */
    public static final long SkuDetailsReQueryTimeMs = 14400000;   //4 Hours
}
