// Stand-in for the com.obrinex SDK's SAdManagerStatus: which ads may show.
package com.obrinex.sadmanager.support;

public enum SAdManagerStatus {
    Nothing, AllElemets
}
