package com.calvotor.gamelib.store;

/**
 * Provide to Game Actions: Determine the source of the content provision.
 */
public enum ProvideContentSource
{
    /**
     * The ordinal follows declaration order, so Purchase is 0.
     */
    Purchase,           // Content is being provided for a fresh purchase.
    RestoredPurchase,   // Content is being provided because the purchase has been restored.
    Reward              // Content is being reward for completing some other game actions.
}
