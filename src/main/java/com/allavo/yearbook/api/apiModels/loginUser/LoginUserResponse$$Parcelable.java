/*
 * Lets a LoginUserResponse travel in a Parcel through the Parceler runtime. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and call the static write and read. Each object
 * goes in as an int handle followed by Mobile and UUID, or as the handle alone when the same
 * instance was written before. read rebuilds it in that order.
 */
package com.allavo.yearbook.api.apiModels.loginUser;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LoginUserResponse: an int handle, then Mobile and UUID as strings, or the handle
 * alone if already written.
 */
public class LoginUserResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse>
{

    private com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse loginUserResponse;

    public LoginUserResponse$$Parcelable(com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse loginUserResponse$$0) {
        loginUserResponse = loginUserResponse$$0;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(loginUserResponse, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse loginUserResponse$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int handle$$0 = identityMap$$0 .getKey(loginUserResponse$$2);
        // A value other than -1 means this instance is already in the parcel, so only its handle
        // is written. The reader then returns the instance it built the first time.
        if (handle$$0 != -1) {
            parcel$$1 .writeInt(handle$$0);
            return;
        }
        // Write pointer for cycle
        int pointer$$0 = identityMap$$0 .put(loginUserResponse$$2);
        parcel$$1 .writeInt(pointer$$0);
        parcel$$1 .writeString(loginUserResponse$$2.Mobile);
        // UUID goes last, and read takes it second after Mobile. A new field must be added at the
        // same place on both sides.
        parcel$$1 .writeString(loginUserResponse$$2.UUID);
    }

    public com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse getParcel() {
        return loginUserResponse;
    }

    public static com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int handle$$1 = parcel$$2 .readInt();
        // A handle seen again returns the same object rather than a copy. If that handle is still
        // only reserved, reading ends with ParcelerRuntimeException.
        if (identityMap$$1 .containsKey(handle$$1)) {
            if (identityMap$$1 .isReserved(handle$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse) identityMap$$1 .get(handle$$1));
        }
        int pointer$$1 = identityMap$$1 .reserve();
        com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse loginUserResponse$$1;
        loginUserResponse$$1 = new com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse();
        identityMap$$1 .put(pointer$$1, loginUserResponse$$1);
        // Read order must match write order.
        loginUserResponse$$1.Mobile = parcel$$2 .readString();
        loginUserResponse$$1.UUID = parcel$$2 .readString();
        // The object is also recorded under the handle read from the parcel, which is the key any
        // later repeat of this object carries.
        identityMap$$1 .put(handle$$1, loginUserResponse$$1);
        return loginUserResponse$$1;
    }

    public static final android.os.Parcelable.Creator<LoginUserResponse$$Parcelable> CREATOR = new Creator<LoginUserResponse$$Parcelable>() {


        public LoginUserResponse$$Parcelable[] newArray(int size) {
            return new LoginUserResponse$$Parcelable[size];
        }

        public LoginUserResponse$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new LoginUserResponse$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

    }
    ;

}
