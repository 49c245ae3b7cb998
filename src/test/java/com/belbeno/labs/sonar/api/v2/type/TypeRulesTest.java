/*
 * Checks, without a server, the rules on dates, ports and field lookup that the client's searches
 * and HostRetriever depend on. It does so by parsing JSON through the project's Gson or by
 * building the types directly.
 */
package com.belbeno.labs.sonar.api.v2.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbeno.labs.sonar.api.v2.common.StandardGsonBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs of the client rest on, read through the project's own Gson setup.
 */
class TypeRulesTest {
    private final Gson gson = StandardGsonBuilder.getGsonInstance();

    /**
     * Builds a DnsRecord whose sources are the given day strings; those days set the record's date
     * range.
     */
    private DnsRecord dated(String... sources) {
        return gson.fromJson("{\"name\":\"www.example.com\",\"address\":\"192.0.2.10\",\"sources\":"
            + gson.toJson(sources) + "}", DnsRecord.class);
    }

    private SimpleDate day(String date) {
        return gson.fromJson("\"" + date + "\"", SimpleDate.class);
    }

    @Test
    void containsDateAndOverlapAtTheRangeEnds() {
        // Sources given out of order still span 20270101 to 20270131, so both ends count and the
        // days just outside don't.
        DnsRecord january = dated("20270131", "20270101", "20270115");
        assertTrue(january.containsDate(day("20270101")));
        assertTrue(january.containsDate(day("20270131")));
        assertFalse(january.containsDate(day("20261231")));
        assertFalse(january.containsDate(day("20270201")));
        assertFalse(january.containsDate(null));
        // A record built with no sources contains no date.
        assertFalse(new DnsRecord("192.0.2.10", "www.example.com").containsDate(day("20270101")));

        // Ranges that share only one end day overlap, disjoint ranges don't, and a range enclosing
        // the other does.
        assertTrue(SonarType.hasOverlap(january, dated("20270131", "20270228")));
        assertTrue(SonarType.hasOverlap(january, dated("20261201", "20270101")));
        assertFalse(SonarType.hasOverlap(january, dated("20270201", "20270228")));
        assertTrue(SonarType.hasOverlap(january, dated("20261201", "20270301")));
    }

    @Test
    void malformedDateIsRefused() {
        // A date in another text form throws instead of giving null.
        assertThrows(JsonParseException.class, () -> gson.fromJson("\"4 March 2026\"", FullDate.class));
    }

    @Test
    void portWithNonNumericNumberKeepsProtocol() {
        // The number part isn't numeric, so the port becomes -1, while the protocol after the
        // slash is still read, in upper case.
        Port port = gson.fromJson("{\"port\":[\"port-dns/udp\"]}", Port.class);
        assertEquals(-1, port.getPort());
        assertEquals("UDP", port.getProtocol());
    }

    @Test
    void rawPortFetch() {
        RawPort json = gson.fromJson("{\"key\":\"192.0.2.10\",\"value\":\"{\\\"data\\\":\\\"220 ready\\\"}\",\"sources\":[]}",
            RawPort.class);
        assertEquals("220 ready", json.fetch("data"));
        // fetch throws on a key the JSON value lacks.
        assertThrows(IllegalArgumentException.class, () -> json.fetch("banner"));

        RawPort csv = gson.fromJson("{\"key\":\"192.0.2.10\",\"value\":\"192.0.2.10,25,tcp\",\"sources\":[]}", RawPort.class);
        // A CSV value has no parsed fields, so fetch fails with a NullPointerException.
        assertThrows(NullPointerException.class, () -> csv.fetch("data"));
        // A JSON array, like a CSV line, is kept whole as the host.
        assertEquals("[22,443]", gson.fromJson("{\"key\":\"192.0.2.10\",\"value\":\"[22,443]\",\"sources\":[]}",
            RawPort.class).getHost());
    }

    @Test
    void processedPortFetchWithAndWithoutFallback() {
        Map<String, Object> data = new HashMap<>();
        // 25.0 is how Gson gives a number read into an untyped map.
        data.put("port", 25.0);
        data.put("data.smtp_banner", null);
        ProcessedPort port = new ProcessedPort("192.0.2.10", data, Collections.emptySet());
        assertThrows(IllegalArgumentException.class, () -> port.fetch("data.http_code"));
        assertEquals("none", port.fetch("data.http_code", "none"));
        // The fallback covers only an absent key; a key present with null gives null.
        assertNull(port.fetch("data.smtp_banner", "none"));
    }

    @Test
    void recogBuildsOnlyThePartsPresent() {
        Map<String, Object> data = new HashMap<>();
        data.put("data.http_server.recog.service.product", "nginx");
        // Only service keys are present, so only the service part is built.
        Recog recog = new HttpServer(data).getRecog();
        assertNotNull(recog.getService());
        assertEquals("nginx", recog.getService().getProduct());
        assertNull(recog.getOs());
        assertNull(recog.getApache());
    }
}
