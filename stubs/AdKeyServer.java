/*
 * Stand-in for the Azure AD key endpoint, for runs and tests on this machine; not the real service.
 * It makes one RSA key pair at start, serves its public key as a JWKS document at
 * GET /{tenantId}/discovery/v2.0/keys and issues RS256 tokens signed with it, for the tenant's issuer
 * ({base url}{tenantId}/v2.0) and the given application, at GET /{tenantId}/token?client_id=...&email=...
 * Start: java stubs/AdKeyServer.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.stream.Collectors;

public class AdKeyServer {

  public static final String KEY_ID = "stub-key-1";

  /**
   * A new key is made on every start, so tokens from an earlier run no longer verify, unlike Azure
   * AD's published signing keys, which outlive a restart.
   */
  private static final KeyPair KEY_PAIR = generateKeyPair();

  public static void main(String[] args) throws IOException {
    final HttpServer server = start(Integer.parseInt(args[0]));
    System.out.println("AD key stand-in on http://localhost:" + server.getAddress().getPort() + "/ (keys: /{tenantId}/discovery/v2.0/keys, tokens: /{tenantId}/token?client_id=...&email=...)");
  }

  public static HttpServer start(int port) throws IOException {
    final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      final String path = exchange.getRequestURI().getPath();
      final String query = exchange.getRequestURI().getRawQuery();
      if (path.endsWith("/discovery/v2.0/keys")) {
        final RSAPublicKey publicKey = (RSAPublicKey) KEY_PAIR.getPublic();
        respond(exchange, 200, "{\"keys\":[{\"kid\":\"" + KEY_ID + "\",\"kty\":\"RSA\",\"alg\":\"RS256\",\"use\":\"sig\",\"n\":\""
            + base64Url(unsigned(publicKey.getModulus())) + "\",\"e\":\"" + base64Url(unsigned(publicKey.getPublicExponent())) + "\"}]}");
      } else if (path.endsWith("/token") && query != null) {
        final Map<String, String> params = Arrays.stream(query.split("&")).map(param -> param.split("=", 2))
            .collect(Collectors.toMap(pair -> pair[0], pair -> URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8)));
        // Any client_id and email get a signed token here with no sign-in, secret or user check,
        // and the issuer is built from the request's Host header over plain http, unlike Azure AD,
        // which authenticates the user and client first, issues tokens from its POST
        // oauth2/v2.0/token endpoint and uses a fixed https issuer per tenant.
        respond(exchange, 200, token("http://" + exchange.getRequestHeaders().getFirst("Host") + path.replace("/token", "/v2.0"),
            params.get("client_id"), params.get("email")));
      } else {
        respond(exchange, 404, "{}");
      }
    });
    server.start();
    return server;
  }

  /** A token from the issuer for the application (audience) and the email, valid from a minute ago for an hour. */
  public static String token(String issuer, String audience, String email) {
    final long now = System.currentTimeMillis() / 1000;
    final String header = base64Url("{\"alg\":\"RS256\",\"typ\":\"JWT\",\"kid\":\"" + KEY_ID + "\"}");
    final String payload = base64Url("{\"iss\":\"" + issuer + "\",\"aud\":\"" + audience + "\",\"email\":\"" + email + "\",\"nbf\":" + (now - 60) + ",\"exp\":" + (now + 3600) + "}");
    try {
      final Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(KEY_PAIR.getPrivate());
      signature.update((header + "." + payload).getBytes(StandardCharsets.US_ASCII));
      return header + "." + payload + "." + base64Url(signature.sign());
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void respond(HttpExchange exchange, int status, String body) throws IOException {
    final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static KeyPair generateKeyPair() {
    try {
      final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      return generator.generateKeyPair();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] unsigned(BigInteger value) {
    final byte[] bytes = value.toByteArray();
    return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
  }

  private static String base64Url(String value) {
    return base64Url(value.getBytes(StandardCharsets.UTF_8));
  }

  private static String base64Url(byte[] bytes) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }
}
