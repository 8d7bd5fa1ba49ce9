/*
 * Checks that BeanUtils.getGetMethods returns only the class's own getters, sorted by method name
 * whatever order they are declared in.
 */
package yes.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BeanUtilsTest {

    /**
     * Getters are declared out of name order (Zone, Amount, Mid) with a setter among them, so both
     * the sort and the filter are tested.
     */
    public static class Bean {
        public int getZone() { return 0; }
        public String getAmount() { return ""; }
        public void setAmount(String a) { }
        public long getMid() { return 0; }
    }

    @Test
    void getMethodsComeInNameOrder() throws Exception {
        Method[] m = BeanUtils.getGetMethods(Bean.class);
        // Alphabetical order is expected; setAmount and the inherited getClass are absent.
        assertArrayEquals(new String[] { "getAmount", "getMid", "getZone" },
                Arrays.stream(m).map(Method::getName).toArray());
    }
}
