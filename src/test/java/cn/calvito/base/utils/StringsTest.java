package cn.calvito.base.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The mesh name and password go to the lights as fixed-length byte fields. */
public class StringsTest {

    @Test
    public void fixedLengthFieldIsPaddedWithZerosOrCut() {
        assertArrayEquals(new byte[]{'a', 'b', 'c', 0, 0}, Strings.stringToBytes("abc", 5));
        assertArrayEquals(new byte[]{'a', 'b'}, Strings.stringToBytes("abc", 2));
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, Strings.stringToBytes("abc", 0));
    }
}
