// Stand-in for the com.obrinex SDK's Wrapper: the base of the integrations passed to Framework.init.
package com.obrinex.rxbase;

public abstract class Wrapper {
}
