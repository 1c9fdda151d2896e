/*
 * Wraps a DeviceModel so Android can carry it in a Parcel. writeToParcel starts a fresh identity
 * collection and calls the static write, which emits an int handle followed by the six string
 * fields. CREATOR.createFromParcel calls read, which consumes the handle and the strings in the
 * same order and rebuilds the model. The identity collection is shared by every write or read on
 * one stream, so an instance seen before on that stream is sent or restored as its handle alone.
 */
package com.allavo.yearbook.api.apiModels;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeviceModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.allavo.yearbook.api.apiModels.DeviceModel>
{

    /**
     * getParcel returns this same reference, not a copy.
     */
    private com.allavo.yearbook.api.apiModels.DeviceModel deviceModel;

    public DeviceModel$$Parcelable(com.allavo.yearbook.api.apiModels.DeviceModel deviceModel$$0) {
        deviceModel = deviceModel$$0;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(deviceModel, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.allavo.yearbook.api.apiModels.DeviceModel deviceModel$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 when this instance has not been written with this collection. Otherwise
        // only its earlier handle is written, so a second write of the same object under one
        // collection costs a single int.
        int handle$$0 = identityMap$$0 .getKey(deviceModel$$2);
        if (handle$$0 != -1) {
            parcel$$1 .writeInt(handle$$0);
            return;
        }
        // Write pointer for cycle
        int pointer$$0 = identityMap$$0 .put(deviceModel$$2);
        parcel$$1 .writeInt(pointer$$0);
        // The field order here is the wire format. read takes the strings back in exactly this
        // order, so a field that is added or moved must be changed in both methods alike.
        parcel$$1 .writeString(deviceModel$$2.ApplicationVersion);
        parcel$$1 .writeString(deviceModel$$2.Platform);
        parcel$$1 .writeString(deviceModel$$2.Verison);
        parcel$$1 .writeString(deviceModel$$2.Model);
        parcel$$1 .writeString(deviceModel$$2.Manufacture);
        parcel$$1 .writeString(deviceModel$$2.LastSeen);
    }

    public com.allavo.yearbook.api.apiModels.DeviceModel getParcel() {
        return deviceModel;
    }

    public static com.allavo.yearbook.api.apiModels.DeviceModel read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int handle$$1 = parcel$$2 .readInt();
        // A handle already in the collection returns the instance built earlier. A handle that is
        // only reserved belongs to an object still being built, so the read stops with an
        // exception.
        if (identityMap$$1 .containsKey(handle$$1)) {
            if (identityMap$$1 .isReserved(handle$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.allavo.yearbook.api.apiModels.DeviceModel) identityMap$$1 .get(handle$$1));
        }
        // A slot is reserved and the new empty model is recorded in it before its fields are read.
        int pointer$$1 = identityMap$$1 .reserve();
        com.allavo.yearbook.api.apiModels.DeviceModel deviceModel$$1;
        deviceModel$$1 = new com.allavo.yearbook.api.apiModels.DeviceModel();
        identityMap$$1 .put(pointer$$1, deviceModel$$1);
        deviceModel$$1.ApplicationVersion = parcel$$2 .readString();
        deviceModel$$1.Platform = parcel$$2 .readString();
        deviceModel$$1.Verison = parcel$$2 .readString();
        deviceModel$$1.Model = parcel$$2 .readString();
        deviceModel$$1.Manufacture = parcel$$2 .readString();
        deviceModel$$1.LastSeen = parcel$$2 .readString();
        // The model is also filed under the handle taken from the parcel, so a later handle-only
        // entry in the same read resolves to this instance.
        identityMap$$1 .put(handle$$1, deviceModel$$1);
        return deviceModel$$1;
    }

    public static final android.os.Parcelable.Creator<DeviceModel$$Parcelable> CREATOR = new Creator<DeviceModel$$Parcelable>() {


        public DeviceModel$$Parcelable[] newArray(int size) {
            return new DeviceModel$$Parcelable[size];
        }

        public DeviceModel$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each unparcel starts with an empty identity collection, as writeToParcel does, so
            // handles resolve only within one parcel.
            return new DeviceModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

    }
    ;

}
