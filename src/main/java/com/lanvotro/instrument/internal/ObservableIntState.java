/*
 * Wraps a Compose MutableIntState so that each write through setIntValue or either setValue goes
 * to the wrapped state first and then reaches the listener as a boxed Integer. Reads and
 * destructuring go straight to the wrapped state.
 */
package com.lanvotro.instrument.internal;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ObservableIntState implements MutableIntState, Observable {
    /**
     * Null until setListener is called; notifyListener skips a null listener, so writes made
     * before then only reach the wrapped state.
     */
    private EventListener<Object> listener;
    private MutableIntState state;

    @Override // com.lanvotro.instrument.internal.Observable
    public final void setListener(EventListener<Object> eventListener) {
        this.listener = eventListener;
    }

    ObservableIntState(MutableIntState mutableIntState) {
        this.state = mutableIntState;
    }

    @Override
    public final int getIntValue() {
        return this.state.getIntValue();
    }

    @Override
    public final void setIntValue(int value) {
        // The wrapped state is written before the listener runs, so a listener that reads
        // getIntValue already sees the new value.
        this.state.setIntValue(value);
        notifyListener(Integer.valueOf(value), this.listener);
    }

    @Override
    public final Integer getValue() {
        return this.state.getValue();
    }

    @Override
    public final void setValue(Integer value) {
        this.state.setValue(value);
        notifyListener(value, this.listener);
    }

    @Override
    public final void setValue(int value) {
        this.state.setValue(value);
        notifyListener(Integer.valueOf(value), this.listener);
    }

    @Override
    public final Function1<Integer, Unit> component2() {
        // The setter returned here writes the wrapped state directly, so values set through it do
        // not go through notifyListener.
        return this.state.component2();
    }

    @Override
    public final Integer component1() {
        return this.state.component1();
    }
}
