// Stand-in for the in-house library phoenix oss: the business module a stored file belongs to.
package com.calnelor.phoenix.oss;

public enum Module {
    PURCHASER
}
