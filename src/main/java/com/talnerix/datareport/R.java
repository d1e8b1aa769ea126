package com.talnerix.datareport;

public final class R {
    private R() {

    }
}
