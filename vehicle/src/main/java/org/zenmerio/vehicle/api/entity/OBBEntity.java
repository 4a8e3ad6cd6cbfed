/*
 * Marks entities hit through oriented boxes.
 */
package org.zenmerio.vehicle.api.entity;

public interface OBBEntity {
}
