package com.brareto.zenratro.documents.veridasdocuments;

public final class R {
    private R() {}
}
