/*
 * Tests token checks against a local stub key server, starting only the validator bean and
 * pointing it at the stub through dynamic properties. A token issued by the stub is accepted only
 * when its email, audience, tenant issuer and signing key all match what is expected.
 */
package com.fs.ps.app.application.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.time.Instant;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.AdKeyServer;

@SpringBootTest(classes = ADJwtTokenValidator.class)
class ADJwtTokenValidatorTest {

  private static final String CLIENT_ID = "security-app";

  private static HttpServer keyServer;

  private static String issuer;

  @Autowired
  private ADJwtTokenValidator validator;

  @DynamicPropertySource
  static void adUrl(DynamicPropertyRegistry registry) throws IOException {
    keyServer = AdKeyServer.start(0);
    final String adUrl = "http://localhost:" + keyServer.getAddress().getPort() + "/";
    // Issuer for tenant-1, built on the stub URL; the tenant-2 variant below must be refused.
    issuer = adUrl + "tenant-1/v2.0";
    registry.add("sso.ms.ad.url", () -> adUrl);
    registry.add("sso.ms.ad.tenantId", () -> "tenant-1");
    registry.add("sso.ms.ad.clientId", () -> CLIENT_ID);
  }

  @AfterAll
  static void stop() {
    // Static because @AfterAll must be static under the default per-method lifecycle.
    keyServer.stop(0);
  }

  @Test
  void acceptsTokenOfTheTenantKeyForItsEmail() {
    // The email comparison ignores case.
    assertTrue(validator.isValidToken(AdKeyServer.token(issuer, CLIENT_ID, "ann@example.com"), "Ann@Example.com"));
  }

  @Test
  void refusesOtherEmailKeyAudienceOrIssuerAndMalformedToken() throws NoSuchAlgorithmException {
    assertFalse(validator.isValidToken(AdKeyServer.token(issuer, CLIENT_ID, "ann@example.com"), "bob@example.com"));
    assertFalse(validator.isValidToken(AdKeyServer.token(issuer, "other-app", "ann@example.com"), "ann@example.com"));
    assertFalse(validator.isValidToken(AdKeyServer.token(issuer.replace("tenant-1", "tenant-2"), CLIENT_ID, "ann@example.com"), "ann@example.com"));
    assertFalse(validator.isValidToken("not-a-token", "ann@example.com"));

    // A fresh RSA key unknown to the stub; the token reuses the stub's key id and all its claims
    // are valid, so its refusal rests on the signature.
    final RSAPrivateKey otherKey = (RSAPrivateKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
    final String forged = JWT.create().withKeyId(AdKeyServer.KEY_ID).withIssuer(issuer).withAudience(CLIENT_ID)
        .withClaim("email", "ann@example.com")
        .withNotBefore(Instant.now().minusSeconds(60)).withExpiresAt(Instant.now().plusSeconds(600))
        .sign(Algorithm.RSA256(null, otherKey));
    assertFalse(validator.isValidToken(forged, "ann@example.com"));
  }
}
