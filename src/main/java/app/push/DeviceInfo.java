/*
 * Immutable value holding a device's id, name and type, with equality, hashing and the readable
 * form all built from those three fields.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfo {
    public final String id;

    public final String name;

    public final String type;

    public DeviceInfo(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof DeviceInfo))
            return false;
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        // Equal only when all three fields match; Intrinsics.areEqual compares with equals and
        // counts two nulls as equal.
        return (Intrinsics.areEqual(id, deviceInfo.id) &&
                Intrinsics.areEqual(name, deviceInfo.name) &&
                Intrinsics.areEqual(type, deviceInfo.type));
    }

    @Override
    public final int hashCode() {
        // Mixes the three field hashes with multiplier 31, e.g. hashes 1, 2 and 3 give
        // (1*31+2)*31+3 = 1026.
        return (id.hashCode() * 31 + name.hashCode()) * 31 + type.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("Device(id=").append(id).append(", name=").append(name).append(", type=").append(type).append(")").toString();
    }
}
