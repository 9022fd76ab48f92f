/*
 * Wraps a Compose snapshot state so that writes through setValue reach the wrapped state and then
 * the listener. Reads, the mutation policy, the first state record, prepending and merging of
 * records all go to the wrapped instance. The superclass part is built only because the superclass
 * constructor requires it.
 */
package com.lanvotro.instrument.internal;

import androidx.compose.runtime.SnapshotMutableStateImpl;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.snapshots.StateRecord;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ObservableState<T> extends SnapshotMutableStateImpl<T> implements Observable {
    private EventListener<Object> listener;
    private SnapshotMutableStateImpl<T> state;

    @Override // com.lanvotro.instrument.internal.Observable
    public final void setListener(EventListener<Object> eventListener) {
        this.listener = eventListener;
    }

    ObservableState(SnapshotMutableStateImpl<T> snapshotMutableStateImpl) {
        // The superclass needs an initial value and a policy, so both are read from the wrapped
        // state; the overridden accessors below then read the wrapped state instead.
        super(snapshotMutableStateImpl.getValue(), snapshotMutableStateImpl.getPolicy());
        this.state = snapshotMutableStateImpl;
    }

    @Override
    public final StateRecord mergeRecords(StateRecord previous, StateRecord current, StateRecord applied) {
        return this.state.mergeRecords(previous, current, applied);
    }

    @Override
    public final void prependStateRecord(StateRecord stateRecord) {
        this.state.prependStateRecord(stateRecord);
    }

    @Override
    public final void setValue(T t) {
        // The listener is called after every write, with the value as given, even when the policy
        // would treat it as equal to the current one.
        this.state.setValue(t);
        notifyListener(t, this.listener);
    }

    @Override
    public final StateRecord getFirstStateRecord() {
        return this.state.getFirstStateRecord();
    }

    @Override
    public final Function1<T, Unit> component2() {
        // The returned setter writes the wrapped state directly and does not notify the listener.
        return this.state.component2();
    }

    @Override
    public final SnapshotMutationPolicy<T> getPolicy() {
        return this.state.getPolicy();
    }

    @Override
    public final T getValue() {
        return this.state.getValue();
    }

    @Override
    public final T component1() {
        return this.state.component1();
    }
}
