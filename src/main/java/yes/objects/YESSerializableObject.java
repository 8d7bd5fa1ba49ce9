package yes.objects;

import java.io.Serializable;

/**
 * The YESSerializableObject Interface must be implemented to all data and meta data
 * objects for all applications and services to enable easy serialization and desirialization
 * of objects.
 *
 */
public interface YESSerializableObject extends Serializable, YESObject
{
}
