package yes.objects;

import java.io.Serializable;

/**
 * The YESObject Interface must be implemented to all management, data, and meta data objects
 * for all applications and services to enable easy serialization and desirialization of
 * objects. A YESObject can be further defined by having either of 2 sub-interfaces:
 * - YESSerializableObject: for data and meta data objects
 *   YESManagedObject: for management objects that needs to be persisted
 *
 */
public interface YESObject extends Serializable
{
}
