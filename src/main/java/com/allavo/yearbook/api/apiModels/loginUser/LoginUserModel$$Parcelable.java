/*
 * Lets a LoginUserModel travel in a Parcel through the Parceler runtime. writeToParcel and CREATOR
 * each start a fresh IdentityCollection and hand it to the static write and read. Those pass it on
 * to DeviceModel$$Parcelable, so an object reached twice is written once and read back as the same
 * instance. The write order, handle then Mobile then Device, must match the read order.
 */
package com.allavo.yearbook.api.apiModels.loginUser;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LoginUserModel: an int handle, then its fields in declaration order (a nested
 * DeviceModel through DeviceModel$$Parcelable), or the handle alone if already written.
 */
public class LoginUserModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel>
{

    private com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel loginUserModel;

    public LoginUserModel$$Parcelable(com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel loginUserModel$$0) {
        loginUserModel = loginUserModel$$0;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(loginUserModel, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel loginUserModel$$2, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet written in this parcel. Any other value means
        // the object is already there, so only its handle is written and the fields are skipped.
        int handle$$0 = identityMap$$0 .getKey(loginUserModel$$2);
        if (handle$$0 != -1) {
            parcel$$1 .writeInt(handle$$0);
            return;
        }
        // Write pointer for cycle
        int pointer$$0 = identityMap$$0 .put(loginUserModel$$2);
        // The object is registered before its fields are written. If Device leads back to it, the
        // nested write finds it and writes a handle instead of recursing.
        parcel$$1 .writeInt(pointer$$0);
        parcel$$1 .writeString(loginUserModel$$2.Mobile);
        com.allavo.yearbook.api.apiModels.DeviceModel$$Parcelable.write(loginUserModel$$2.Device, parcel$$1, flags, identityMap$$0);
    }

    public com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel getParcel() {
        return loginUserModel;
    }

    public static com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int handle$$1 = parcel$$2 .readInt();
        // A handle seen before returns the earlier instance. If that handle is still only
        // reserved, its instance is under construction and cannot be returned yet, so reading
        // stops with ParcelerRuntimeException.
        if (identityMap$$1 .containsKey(handle$$1)) {
            if (identityMap$$1 .isReserved(handle$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel) identityMap$$1 .get(handle$$1));
        }
        int pointer$$1 = identityMap$$1 .reserve();
        com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel loginUserModel$$1;
        loginUserModel$$1 = new com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel();
        // The empty instance is registered before its fields are read, so a nested read that
        // refers back to it resolves to this same object.
        identityMap$$1 .put(pointer$$1, loginUserModel$$1);
        // Read order must match write order.
        loginUserModel$$1.Mobile = parcel$$2 .readString();
        loginUserModel$$1.Device = com.allavo.yearbook.api.apiModels.DeviceModel$$Parcelable.read(parcel$$2, identityMap$$1);
        identityMap$$1 .put(handle$$1, loginUserModel$$1);
        return loginUserModel$$1;
    }

    public static final android.os.Parcelable.Creator<LoginUserModel$$Parcelable> CREATOR = new Creator<LoginUserModel$$Parcelable>() {


        public LoginUserModel$$Parcelable[] newArray(int size) {
            return new LoginUserModel$$Parcelable[size];
        }

        public LoginUserModel$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new LoginUserModel$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

    }
    ;

}
