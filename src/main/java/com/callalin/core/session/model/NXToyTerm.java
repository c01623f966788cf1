package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A term of service that a sign-in result lists.
 */
public class NXToyTerm extends NXClassInfo {
}
