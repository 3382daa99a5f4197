/*
 * Checks a Microsoft Entra ID (Azure AD) token for an expected user. It fetches the signing key
 * named by the token's key id from the tenant's key set, then checks the RSA256 signature, the
 * validity window, the issuer, the audience and finally the email claim. Key-lookup and
 * verification errors are logged and reported as false.
 */
package com.fs.ps.app.application.security;

import com.auth0.jwk.Jwk;
import com.auth0.jwk.JwkException;
import com.auth0.jwk.JwkProvider;
import com.auth0.jwk.UrlJwkProvider;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ADJwtTokenValidator {

  private static final Logger log = LoggerFactory.getLogger(ADJwtTokenValidator.class);

  @Value("${sso.ms.ad.tenantId}")
  private String tenantId;

  @Value("${sso.ms.ad.url}")
  private String adUrl;

  @Value("${sso.ms.ad.clientId}")
  private String clientId;

  /**
   * A new UrlJwkProvider fetches the key set on every call. A token passes only when nbf <= now <
   * exp with both claims present, the issuer equals adUrl + tenantId + "/v2.0", the audience
   * contains clientId, and the email matches. For example, a token whose exp equals the current
   * instant is rejected.
   */
  public boolean isValidToken(final String token, final String emailId) {
    String JWK_PROVIDER_URL = adUrl + tenantId + "/discovery/v2.0/keys";
    try {
      DecodedJWT jwt = JWT.decode(token);
      JwkProvider provider = new UrlJwkProvider(new URL(JWK_PROVIDER_URL));
      Jwk jwk = provider.get(jwt.getKeyId());
      Algorithm algorithm = Algorithm.RSA256((RSAPublicKey) jwk.getPublicKey());
      // On a bad signature, verify throws a JWTVerificationException, which the catch turns into
      // false.
      algorithm.verify(jwt); // checks the signature
      final Date now = new Date();
      final Date notBefore = jwt.getNotBefore();
      final Date expiresAt = jwt.getExpiresAt();

      final Map<String, Claim> payloadMap = jwt.getClaims();

      return notBefore != null && expiresAt != null &&
          now.toInstant().compareTo(notBefore.toInstant()) >= 0 &&
          now.toInstant().isBefore(expiresAt.toInstant()) && (adUrl + tenantId + "/v2.0").equals(jwt.getIssuer()) &&
          Objects.nonNull(jwt.getAudience()) && jwt.getAudience().contains(clientId) && isValidEmail(payloadMap, emailId);
    } catch (MalformedURLException | JwkException | JWTVerificationException | ClassCastException e) {
      log.error("Invalid azure token email : " + emailId + ", Error : " + e.getMessage(), e);
      return false;
    }
  }

  /**
   * The email claim takes precedence: if it is present but different, the result is false even
   * when preferred_username would match. Comparison ignores case, and a token with neither claim
   * is logged and rejected.
   */
  private boolean isValidEmail(Map<String, Claim> payloadMap, String emailId) {
    if (Objects.nonNull(payloadMap)) {
      if (Objects.nonNull(payloadMap.get("email"))) {
        return emailId.equalsIgnoreCase(payloadMap.get("email").asString());
      } else if (Objects.nonNull(payloadMap.get("preferred_username"))) {
        return emailId.equalsIgnoreCase(payloadMap.get("preferred_username").asString());
      }
    }
    log.info("No email id found in the azure token!");
    return false;
  }
}
