// Stand-in for the com.obrinex SDK's BeMetrics analytics integration: sends nothing.
package com.obrinex.bemetrics;

import com.obrinex.rxbase.Wrapper;

public class BeMetrics extends Wrapper {
}
