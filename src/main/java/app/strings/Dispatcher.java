/*
 * Links invokedynamic call sites to static methods of StringDecoder and StringDecoder2, picked by
 * one long constant passed to bootstrap. bootstrap splits that constant into a table number and a
 * slot. resolveCallSite builds the matching table on the first request for it, by looking up that
 * class's methods by name, and caches it in the static handleTable field. Each call site gets a
 * ConstantCallSite, so the JVM runs bootstrap once per call site and then calls the bound method
 * directly. All handles in a table are looked up with the MethodType of the call site that first
 * builds that table.
 */
package app.strings;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.NoSuchElementException;

/**
 * Every member is static, so the handle tables are shared by all call sites that bootstrap through
 * this class.
 */
public class Dispatcher {

    /**
     * Holds one lazily built handle array per table: element 0 for StringDecoder and element 1 for
     * StringDecoder2. Each starts null and is set once by resolveCallSite. The field is declared
     * as Object[], so each element is cast back to Object[] when read.
     */
    private static Object[] handleTable = new Object[2][];



    /**
     * Bootstrap method for invokedynamic. name is not used, type is the call site's signature, and
     * index packs the table and the slot together. For example, index 0x0000000100000005L gives
     * table 1 and slot 5, which resolves to StringDecoder2's method "1L".
     */
    public static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, long index) {
        // high 32 bits select the table, low 32 bits the slot within it
        return resolveCallSite(lookup, type, (int)((index & 0xFFFFFFFF00000000L)>>32), (int)(index & 0xFFFFFFFFL));
    }

    /**
     * Reads the cached array for the table. On the first request for that table, it allocates and
     * fills the array before reading the slot. table must be 0 or 1, since any other value fails
     * with an exception when it indexes the two-element handleTable field.
     */
    private static CallSite resolveCallSite(MethodHandles.Lookup lookup, MethodType type, int table, int index) {
        MethodHandle handle;
        Object[] handleTable = (Object[]) Dispatcher.handleTable[table];
        if (handleTable != null) {
            // Later requests for a table that is already built take this branch and do no method
            // lookups at all.
            handle = (MethodHandle) handleTable[index];
        } else {
            // Each table's length is fixed here, so a new entry in a bind method needs a matching
            // larger array.
            switch (table) {
                case 0: {
                    Dispatcher.handleTable[0] = handleTable = new Object[130];
                    // Every lookup in table 0 uses the MethodType of this first call site, so all
                    // call sites routed to table 0 must share one signature. If a named method
                    // lacks that signature, findStatic fails.
                    bindHandlesFirst(handleTable, lookup, type);
                    break;
                }
                case 1: {
                    Dispatcher.handleTable[1] = handleTable = new Object[27];
                    // Table 1 follows the same rule: the first call site's type is used for all of
                    // StringDecoder2's lookups.
                    bindHandlesSecond(handleTable, lookup, type);
                    break;
                }
                default:
                    throw new NoSuchElementException();
            }
            // On the first request the slot is read only after binding returns, so the handle
            // comes from the newly filled array.
            handle = (MethodHandle) handleTable[index];
        }

        // return a ConstantCallSite for the resolved method
        return new ConstantCallSite(handle);
    }

    private static void bindHandlesFirst(Object[] handleTable, MethodHandles.Lookup lookup, MethodType type) {
        try {
            handleTable[0] = lookup.findStatic(StringDecoder.class, "L", type);
            handleTable[1] = lookup.findStatic(StringDecoder.class, "1", type);
            handleTable[2] = lookup.findStatic(StringDecoder.class, "i", type);
            handleTable[3] = lookup.findStatic(StringDecoder.class, "I", type);
            handleTable[4] = lookup.findStatic(StringDecoder.class, "l", type);
            handleTable[5] = lookup.findStatic(StringDecoder.class, "1L", type);
            handleTable[6] = lookup.findStatic(StringDecoder.class, "11", type);
            handleTable[7] = lookup.findStatic(StringDecoder.class, "1i", type);
            handleTable[8] = lookup.findStatic(StringDecoder.class, "1I", type);
            handleTable[9] = lookup.findStatic(StringDecoder.class, "1l", type);
            handleTable[10] = lookup.findStatic(StringDecoder.class, "iL", type);
            handleTable[11] = lookup.findStatic(StringDecoder.class, "i1", type);
            handleTable[12] = lookup.findStatic(StringDecoder.class, "ii", type);
            handleTable[13] = lookup.findStatic(StringDecoder.class, "iI", type);
            handleTable[14] = lookup.findStatic(StringDecoder.class, "il", type);
            handleTable[15] = lookup.findStatic(StringDecoder.class, "IL", type);
            handleTable[16] = lookup.findStatic(StringDecoder.class, "I1", type);
            handleTable[17] = lookup.findStatic(StringDecoder.class, "Ii", type);
            handleTable[18] = lookup.findStatic(StringDecoder.class, "II", type);
            handleTable[19] = lookup.findStatic(StringDecoder.class, "Il", type);
            handleTable[20] = lookup.findStatic(StringDecoder.class, "lL", type);
            handleTable[21] = lookup.findStatic(StringDecoder.class, "l1", type);
            handleTable[22] = lookup.findStatic(StringDecoder.class, "li", type);
            handleTable[23] = lookup.findStatic(StringDecoder.class, "lI", type);
            handleTable[24] = lookup.findStatic(StringDecoder.class, "ll", type);
            handleTable[25] = lookup.findStatic(StringDecoder.class, "1LL", type);
            handleTable[26] = lookup.findStatic(StringDecoder.class, "1L1", type);
            handleTable[27] = lookup.findStatic(StringDecoder.class, "1Li", type);
            handleTable[28] = lookup.findStatic(StringDecoder.class, "1LI", type);
            handleTable[29] = lookup.findStatic(StringDecoder.class, "1Ll", type);
            handleTable[30] = lookup.findStatic(StringDecoder.class, "11L", type);
            handleTable[31] = lookup.findStatic(StringDecoder.class, "111", type);
            handleTable[32] = lookup.findStatic(StringDecoder.class, "11i", type);
            handleTable[33] = lookup.findStatic(StringDecoder.class, "11I", type);
            handleTable[34] = lookup.findStatic(StringDecoder.class, "11l", type);
            handleTable[35] = lookup.findStatic(StringDecoder.class, "1iL", type);
            handleTable[36] = lookup.findStatic(StringDecoder.class, "1i1", type);
            handleTable[37] = lookup.findStatic(StringDecoder.class, "1ii", type);
            handleTable[38] = lookup.findStatic(StringDecoder.class, "1iI", type);
            handleTable[39] = lookup.findStatic(StringDecoder.class, "1il", type);
            handleTable[40] = lookup.findStatic(StringDecoder.class, "1IL", type);
            handleTable[41] = lookup.findStatic(StringDecoder.class, "1I1", type);
            handleTable[42] = lookup.findStatic(StringDecoder.class, "1Ii", type);
            handleTable[43] = lookup.findStatic(StringDecoder.class, "1II", type);
            handleTable[44] = lookup.findStatic(StringDecoder.class, "1Il", type);
            handleTable[45] = lookup.findStatic(StringDecoder.class, "1lL", type);
            handleTable[46] = lookup.findStatic(StringDecoder.class, "1l1", type);
            handleTable[47] = lookup.findStatic(StringDecoder.class, "1li", type);
            handleTable[48] = lookup.findStatic(StringDecoder.class, "1lI", type);
            handleTable[49] = lookup.findStatic(StringDecoder.class, "1ll", type);
            handleTable[50] = lookup.findStatic(StringDecoder.class, "iLL", type);
            handleTable[51] = lookup.findStatic(StringDecoder.class, "iL1", type);
            handleTable[52] = lookup.findStatic(StringDecoder.class, "iLi", type);
            handleTable[53] = lookup.findStatic(StringDecoder.class, "iLI", type);
            handleTable[54] = lookup.findStatic(StringDecoder.class, "iLl", type);
            handleTable[55] = lookup.findStatic(StringDecoder.class, "i1L", type);
            handleTable[56] = lookup.findStatic(StringDecoder.class, "i11", type);
            handleTable[57] = lookup.findStatic(StringDecoder.class, "i1i", type);
            handleTable[58] = lookup.findStatic(StringDecoder.class, "i1I", type);
            handleTable[59] = lookup.findStatic(StringDecoder.class, "i1l", type);
            handleTable[60] = lookup.findStatic(StringDecoder.class, "iiL", type);
            handleTable[61] = lookup.findStatic(StringDecoder.class, "ii1", type);
            handleTable[62] = lookup.findStatic(StringDecoder.class, "iii", type);
            handleTable[63] = lookup.findStatic(StringDecoder.class, "iiI", type);
            handleTable[64] = lookup.findStatic(StringDecoder.class, "iil", type);
            handleTable[65] = lookup.findStatic(StringDecoder.class, "iIL", type);
            handleTable[66] = lookup.findStatic(StringDecoder.class, "iI1", type);
            handleTable[67] = lookup.findStatic(StringDecoder.class, "iIi", type);
            handleTable[68] = lookup.findStatic(StringDecoder.class, "iII", type);
            handleTable[69] = lookup.findStatic(StringDecoder.class, "iIl", type);
            handleTable[70] = lookup.findStatic(StringDecoder.class, "ilL", type);
            handleTable[71] = lookup.findStatic(StringDecoder.class, "il1", type);
            handleTable[72] = lookup.findStatic(StringDecoder.class, "ili", type);
            handleTable[73] = lookup.findStatic(StringDecoder.class, "ilI", type);
            handleTable[74] = lookup.findStatic(StringDecoder.class, "ill", type);
            handleTable[75] = lookup.findStatic(StringDecoder.class, "ILL", type);
            handleTable[76] = lookup.findStatic(StringDecoder.class, "IL1", type);
            handleTable[77] = lookup.findStatic(StringDecoder.class, "ILi", type);
            handleTable[78] = lookup.findStatic(StringDecoder.class, "ILI", type);
            handleTable[79] = lookup.findStatic(StringDecoder.class, "ILl", type);
            handleTable[80] = lookup.findStatic(StringDecoder.class, "I1L", type);
            handleTable[81] = lookup.findStatic(StringDecoder.class, "I11", type);
            handleTable[82] = lookup.findStatic(StringDecoder.class, "I1i", type);
            handleTable[83] = lookup.findStatic(StringDecoder.class, "I1I", type);
            handleTable[84] = lookup.findStatic(StringDecoder.class, "I1l", type);
            handleTable[85] = lookup.findStatic(StringDecoder.class, "IiL", type);
            handleTable[86] = lookup.findStatic(StringDecoder.class, "Ii1", type);
            handleTable[87] = lookup.findStatic(StringDecoder.class, "Iii", type);
            handleTable[88] = lookup.findStatic(StringDecoder.class, "IiI", type);
            handleTable[89] = lookup.findStatic(StringDecoder.class, "Iil", type);
            handleTable[90] = lookup.findStatic(StringDecoder.class, "IIL", type);
            handleTable[91] = lookup.findStatic(StringDecoder.class, "II1", type);
            handleTable[92] = lookup.findStatic(StringDecoder.class, "IIi", type);
            handleTable[93] = lookup.findStatic(StringDecoder.class, "III", type);
            handleTable[94] = lookup.findStatic(StringDecoder.class, "IIl", type);
            handleTable[95] = lookup.findStatic(StringDecoder.class, "IlL", type);
            handleTable[96] = lookup.findStatic(StringDecoder.class, "Il1", type);
            handleTable[97] = lookup.findStatic(StringDecoder.class, "Ili", type);
            handleTable[98] = lookup.findStatic(StringDecoder.class, "IlI", type);
            handleTable[99] = lookup.findStatic(StringDecoder.class, "Ill", type);
            handleTable[100] = lookup.findStatic(StringDecoder.class, "lLL", type);
            handleTable[101] = lookup.findStatic(StringDecoder.class, "lL1", type);
            handleTable[102] = lookup.findStatic(StringDecoder.class, "lLi", type);
            handleTable[103] = lookup.findStatic(StringDecoder.class, "lLI", type);
            handleTable[104] = lookup.findStatic(StringDecoder.class, "lLl", type);
            handleTable[105] = lookup.findStatic(StringDecoder.class, "l1L", type);
            handleTable[106] = lookup.findStatic(StringDecoder.class, "l11", type);
            handleTable[107] = lookup.findStatic(StringDecoder.class, "l1i", type);
            handleTable[108] = lookup.findStatic(StringDecoder.class, "l1I", type);
            handleTable[109] = lookup.findStatic(StringDecoder.class, "l1l", type);
            handleTable[110] = lookup.findStatic(StringDecoder.class, "liL", type);
            handleTable[111] = lookup.findStatic(StringDecoder.class, "li1", type);
            handleTable[112] = lookup.findStatic(StringDecoder.class, "lii", type);
            handleTable[113] = lookup.findStatic(StringDecoder.class, "liI", type);
            handleTable[114] = lookup.findStatic(StringDecoder.class, "lil", type);
            handleTable[115] = lookup.findStatic(StringDecoder.class, "lIL", type);
            handleTable[116] = lookup.findStatic(StringDecoder.class, "lI1", type);
            handleTable[117] = lookup.findStatic(StringDecoder.class, "lIi", type);
            handleTable[118] = lookup.findStatic(StringDecoder.class, "lII", type);
            handleTable[119] = lookup.findStatic(StringDecoder.class, "lIl", type);
            handleTable[120] = lookup.findStatic(StringDecoder.class, "llL", type);
            handleTable[121] = lookup.findStatic(StringDecoder.class, "ll1", type);
            handleTable[122] = lookup.findStatic(StringDecoder.class, "lli", type);
            handleTable[123] = lookup.findStatic(StringDecoder.class, "llI", type);
            handleTable[124] = lookup.findStatic(StringDecoder.class, "lll", type);
            handleTable[125] = lookup.findStatic(StringDecoder.class, "1LLL", type);
            handleTable[126] = lookup.findStatic(StringDecoder.class, "1LL1", type);
            handleTable[127] = lookup.findStatic(StringDecoder.class, "1LLi", type);
            handleTable[128] = lookup.findStatic(StringDecoder.class, "1LLI", type);
        } catch (Throwable error) {
            // Any lookup failure, such as NoSuchMethodException or IllegalAccessException, stops
            // the binding and is rethrown unchanged, without wrapping. Thrown out of a bootstrap
            // method, it reaches the linking call site as a BootstrapMethodError. The throw in
            // front of sneakyThrow lets the compiler treat the catch as ending, because
            // sneakyThrow never returns. T is inferred as RuntimeException, so no checked
            // exception has to be declared.
            throw sneakyThrow(error);
        }
    }

    /**
     * Fills table 1 with handles to StringDecoder2's static methods. It uses the same name order
     * as bindHandlesFirst but stops after slot 25 at "1LL".
     */
    private static void bindHandlesSecond(Object[] handleTable, MethodHandles.Lookup lookup, MethodType type) {
        try {
            handleTable[0] = lookup.findStatic(StringDecoder2.class, "L", type);
            handleTable[1] = lookup.findStatic(StringDecoder2.class, "1", type);
            handleTable[2] = lookup.findStatic(StringDecoder2.class, "i", type);
            handleTable[3] = lookup.findStatic(StringDecoder2.class, "I", type);
            handleTable[4] = lookup.findStatic(StringDecoder2.class, "l", type);
            handleTable[5] = lookup.findStatic(StringDecoder2.class, "1L", type);
            handleTable[6] = lookup.findStatic(StringDecoder2.class, "11", type);
            handleTable[7] = lookup.findStatic(StringDecoder2.class, "1i", type);
            handleTable[8] = lookup.findStatic(StringDecoder2.class, "1I", type);
            handleTable[9] = lookup.findStatic(StringDecoder2.class, "1l", type);
            handleTable[10] = lookup.findStatic(StringDecoder2.class, "iL", type);
            handleTable[11] = lookup.findStatic(StringDecoder2.class, "i1", type);
            handleTable[12] = lookup.findStatic(StringDecoder2.class, "ii", type);
            handleTable[13] = lookup.findStatic(StringDecoder2.class, "iI", type);
            handleTable[14] = lookup.findStatic(StringDecoder2.class, "il", type);
            handleTable[15] = lookup.findStatic(StringDecoder2.class, "IL", type);
            handleTable[16] = lookup.findStatic(StringDecoder2.class, "I1", type);
            handleTable[17] = lookup.findStatic(StringDecoder2.class, "Ii", type);
            handleTable[18] = lookup.findStatic(StringDecoder2.class, "II", type);
            handleTable[19] = lookup.findStatic(StringDecoder2.class, "Il", type);
            handleTable[20] = lookup.findStatic(StringDecoder2.class, "lL", type);
            handleTable[21] = lookup.findStatic(StringDecoder2.class, "l1", type);
            handleTable[22] = lookup.findStatic(StringDecoder2.class, "li", type);
            handleTable[23] = lookup.findStatic(StringDecoder2.class, "lI", type);
            handleTable[24] = lookup.findStatic(StringDecoder2.class, "ll", type);
            handleTable[25] = lookup.findStatic(StringDecoder2.class, "1LL", type);
        } catch (Throwable error) {
            // Lookup failures here are rethrown the same way as in bindHandlesFirst.
            throw sneakyThrow(error);
        }
    }


    /**
     * Rethrow any throwable without restrictions, using type erasure
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // just throw the exception as the generic type T, which doesn't really exist after type erasure
        throw (T)throwable;
    }
}
