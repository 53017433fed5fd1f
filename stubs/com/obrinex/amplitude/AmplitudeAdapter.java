// Stand-in for the com.obrinex SDK's Amplitude analytics integration: sends nothing.
package com.obrinex.amplitude;

import com.obrinex.rxbase.Wrapper;

public class AmplitudeAdapter extends Wrapper {
}
