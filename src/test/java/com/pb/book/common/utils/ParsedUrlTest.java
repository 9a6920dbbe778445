/*
 * Plain JUnit tests of ParsedUrl.parse without Robolectric. They cover the split into scheme,
 * host, path, path segments and decoded query parameters, and the host-only and host-with-query
 * forms. They also cover a full URL given as a query value, and the null result for a string with
 * no scheme separator.
 */
package com.pb.book.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParsedUrlTest {

    @Test
    public void splitsSchemeHostPathAndQuery() {
        ParsedUrl url = ParsedUrl.parse("book://book_detail/novel/12?id=7&title=a%20b&flag");
        assertEquals("book", url.getScheme());
        assertEquals("book_detail", url.getHost());
        assertEquals("/novel/12", url.getPath());
        assertArrayEquals(new String[]{"novel", "12"}, url.getPathSegments());
        assertEquals("12", url.getPathSegment(1));
        // An index past the two segments gives "" instead of throwing.
        assertEquals("", url.getPathSegment(5));
        assertEquals("7", url.getQueryParam("id"));
        // Values are percent-decoded: "a%20b" comes back as "a b".
        assertEquals("a b", url.getQueryParam("title"));
        // A key with no "=" yields null. getQueryParamOrDefault gives the default only for a key
        // that is absent.
        assertNull(url.getQueryParam("flag"));
        assertEquals("x", url.getQueryParamOrDefault("missing", "x"));
    }

    @Test
    public void hostOnlyAndHostWithQuery() {
        ParsedUrl bare = ParsedUrl.parse("book://login");
        assertEquals("login", bare.getHost());
        assertEquals("", bare.getPath());
        assertEquals(0, bare.getPathSegments().length);
        assertEquals(0, bare.getQueryParams().size());

        ParsedUrl query = ParsedUrl.parse("book://charge?from=reader");
        assertEquals("charge", query.getHost());
        assertEquals("reader", query.getQueryParam("from"));
    }

    @Test
    public void aLinkGivenInTheQueryStaysInTheQuery() {
        ParsedUrl url = ParsedUrl.parse("landevan://h5?url=http://a.test/b&title=x");
        assertEquals("h5", url.getHost());
        assertEquals("http://a.test/b", url.getQueryParam("url"));
        assertEquals("x", url.getQueryParam("title"));
    }

    @Test
    public void stringWithoutSchemeSeparatorIsNotAUrl() {
        assertNull(ParsedUrl.parse("book_detail?id=7"));
    }
}
