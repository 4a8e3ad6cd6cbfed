/*
 * Marks entities whose hit shape is a set of oriented boxes instead of their bounding box.
 */
package org.zenmerio.vehicle.api.entity;

public interface OBBEntity {
}
