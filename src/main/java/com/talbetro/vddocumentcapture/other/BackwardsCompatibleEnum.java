package com.talbetro.vddocumentcapture.other;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Enum-like base class whose constants may be declared as aliases of other constants.
 */
public abstract class BackwardsCompatibleEnum<E extends BackwardsCompatibleEnum<E>> implements Comparable<E>, Serializable {

    /**
     * Multiplied in squared form (5,340,721) with the ordinal in hashCode.
     */
    private static final int HASH_SALT = 2311;

    public final int ordinal;
    public final String name;

    /** Only not #null in #Enum with alias. */
    public final BackwardsCompatibleEnum<E> aliasOf;

    /**
     * #Enum constructor.
     *
     * @param ordinal of the new #Enum.
     * @param name of the new #Enum.
     * @param aliasOf constant this one is an alias of, or null.
     */
    public BackwardsCompatibleEnum(int ordinal, String name, BackwardsCompatibleEnum<E> aliasOf) {
        this.ordinal = ordinal;
        this.name = name;
        this.aliasOf = aliasOf;
    }

    /**
     * Constants can't be cloned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Deserialization is not supported.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Always throws, so a stream holding a constant can never be read back.
        throw new InvalidObjectException("Can't deserialize backwards compatible enum");
    }

    /**
     * Deserialization is not supported.
     */
    private void readObjectNoData() throws ObjectStreamException {
        throw new InvalidObjectException("Can't deserialize backwards compatible enum");
    }

    @Override
    public final boolean equals(Object other) {
        // An alias equals its target in both directions, and aliases of one target equal each
        // other. Different runtime classes are never equal.
        if (other == null) return false;

        if (getClass() != other.getClass()) return false;

        BackwardsCompatibleEnum otherCasted = (BackwardsCompatibleEnum) other;

        if (this == otherCasted) return true;
        else if (otherCasted.isAlias() && this.equals(otherCasted.aliasOf))
            return true;
        else if (this.isAlias() && this.aliasOf.equals(otherCasted))
            return true;
        else return false;
    }

    /**
     * Returns the class that declares this constant.
     *
     * @return the superclass if this constant has its own subclass, else the class of this constant.
     */
    public Class<E> getDeclaringClass() {
        // For a constant with its own subclass, this returns the parent class so such constants
        // compare as the same type.
        Class clazz = getClass();
        Class superClass = clazz.getSuperclass();

        return superClass != BackwardsCompatibleEnum.class ? superClass : clazz;
    }

    @Override
    public final int hashCode() {
        // An alias hashes as its target, matching equals. For example, ordinal 1 and name "A" give
        // 5,340,721 + 65 = 5,340,786.
        if (isAlias())
            return aliasOf.hashCode();
        else
            return HASH_SALT * HASH_SALT * ordinal + name.hashCode();
    }

    /**
     * Enum comparation.
     *
     * @param o object compared.
     * @return int representing a comparation number between both values.
     */
    @Override
    public int compareTo(E o) {
        // Throws only when both the runtime classes and the declaring classes differ.
        if (getClass() != o.getClass() &&
            this.getDeclaringClass() != o.getDeclaringClass() ) {
            throw new ClassCastException();
        }

        // The result's sign follows the ordinals. An alias compares by its own ordinal.
        return this.ordinal - o.ordinal;
    }

    private boolean isAlias() {
        return aliasOf != null;
    }

    /**
     * Does nothing.
     */
    @SuppressWarnings("EmptyMethod")
    @Override
    public void finalize() {}

    /**
     * Getter for the name.
     *
     * @return name.
     */
    public String name() {
        return name;
    }

    /**
     * Getter for the ordinal.
     *
     * @return ordinal.
     */
    public int ordinal() {
        return ordinal;
    }

    /**
     * Return name.
     *
     * @return name.
     */
    @Override
    public String toString() {
        return name;
    }
}
