package com.valdelix.hlcompliance;

import hardlight.hlcore.ActivityModuleBase;

/**
 * The compliance module: it keeps every default lifecycle hook of ActivityModuleBase.
 */
public final class HLCompliance extends ActivityModuleBase
{
}
