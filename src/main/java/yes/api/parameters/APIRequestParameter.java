/*
 * Empty common base for request parameter objects, making each of them a YESObject.
 */
package yes.api.parameters;

import yes.objects.YESObject;

public class APIRequestParameter implements YESObject {
}
