package com.allavo.yearbook.api.apiModels;

/**
 * Body of AppUsers/updateLocation. No caller fills it yet, so it has no fields.
 */
public class CellTower {
}
