/*
 * Flattens a RegisterUserResponse into an Android Parcel and rebuilds it, with an
 * IdentityCollection that lets an instance met twice be written once and afterwards referred to by
 * its handle. writeToParcel and CREATOR.createFromParcel each start a fresh collection and call
 * the static write and read, which can also be called with a collection shared across a larger
 * object graph. Write and read must handle the same sequence: an int handle, then Mobile and UUID
 * as strings.
 */
package com.allavo.yearbook.api.apiModels.registerUser;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for RegisterUserResponse: an int handle, then Mobile and UUID as strings, or the handle
 * alone if already written.
 */
public class RegisterUserResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse>
{

    private com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse registerUserResponse;

    public RegisterUserResponse$$Parcelable(com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse registerUserResponse$$0) {
        registerUserResponse = registerUserResponse$$0;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(registerUserResponse, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse registerUserResponse$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet written; any other value means only its handle
        // goes out, so the reader can reuse the instance it already built.
        int handle$$0 = identityMap$$0 .getKey(registerUserResponse$$2);
        if (handle$$0 != -1) {
            parcel$$1 .writeInt(handle$$0);
            return;
        }
        // Write pointer for cycle
        int pointer$$0 = identityMap$$0 .put(registerUserResponse$$2);
        // The new handle goes before the fields, and read uses it as the key for this instance.
        parcel$$1 .writeInt(pointer$$0);
        parcel$$1 .writeString(registerUserResponse$$2.Mobile);
        parcel$$1 .writeString(registerUserResponse$$2.UUID);
    }

    public com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse getParcel() {
        return registerUserResponse;
    }

    public static com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int handle$$1 = parcel$$2 .readInt();
        // A known handle means this instance was already read from the same parcel; a handle that
        // is only reserved means its object is still being built, and the read stops with an
        // exception.
        if (identityMap$$1 .containsKey(handle$$1)) {
            if (identityMap$$1 .isReserved(handle$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse) identityMap$$1 .get(handle$$1));
        }
        // The slot is reserved and the new object bound to it before the fields are read, so a
        // nested reference to it resolves to this instance.
        int pointer$$1 = identityMap$$1 .reserve();
        com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse registerUserResponse$$1;
        registerUserResponse$$1 = new com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse();
        identityMap$$1 .put(pointer$$1, registerUserResponse$$1);
        // Read order must match write order.
        registerUserResponse$$1.Mobile = parcel$$2 .readString();
        registerUserResponse$$1.UUID = parcel$$2 .readString();
        // Also stored under the handle from the parcel, the key that later handle-only entries
        // look up.
        identityMap$$1 .put(handle$$1, registerUserResponse$$1);
        return registerUserResponse$$1;
    }

    public static final android.os.Parcelable.Creator<RegisterUserResponse$$Parcelable> CREATOR = new Creator<RegisterUserResponse$$Parcelable>() {


        public RegisterUserResponse$$Parcelable[] newArray(int size) {
            return new RegisterUserResponse$$Parcelable[size];
        }

        public RegisterUserResponse$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Handles mean something only within one read pass, hence a new collection for each
            // parcel.
            return new RegisterUserResponse$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

    }
    ;

}
