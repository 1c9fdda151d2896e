/*
 * Declares an empty type with no fields or methods.
 */
package com.allavo.yearbook.api.apiModels.updateProfile;

public class UpdateProfileSend {
}
