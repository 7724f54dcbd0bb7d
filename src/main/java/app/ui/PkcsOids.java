/*
 * Constant object identifiers built from a few literal roots and from branches of earlier
 * constants. Interface fields are initialized once, in textual order, when the interface is first
 * used, and each static init method reads fields declared above it. Moving a field that an init
 * method reads below the field that calls the method would make the method see null and throw
 * NullPointerException during that initialization. Several fields hold a separate literal returned
 * by an init method rather than a branch of the field the method works on.
 */
package app.ui;

/**
 * Object identifiers under the PKCS arcs. Some initializers also derive
 * sibling arcs that are not kept in fields.
 */
public interface PkcsOids {
    /**
     * Root for the fields through longOid and for the branches made in initByteOid and
     * initCaseOid.
     */
    ObjectIdentifier pkcs1Root    =   new ObjectIdentifier("1.2.840.113549.1.1");

    /**
     * Each of these needs pkcs1Root, which is set first because it is declared first.
     */
    ObjectIdentifier pkcs1Child1  =   pkcs1Root . branch( "1" );
    ObjectIdentifier pkcs1Child2  =   pkcs1Root . branch( "2" );
    ObjectIdentifier pkcs1Child3  =   pkcs1Root . branch( "3" );
    ObjectIdentifier pkcs1Child4  =   pkcs1Root . branch( "4" );
    ObjectIdentifier pkcs1Child5  =   pkcs1Root . branch( "5" );
    /**
     * OptionalFieldSeq builds its defaultSerial from this value.
     */
    ObjectIdentifier byteOid      =   initByteOid();

    static ObjectIdentifier initByteOid() {
        pkcs1Root . branch( "6" );
        pkcs1Root . branch( "7" );
        return pkcs1Root . branch( "8" );
    }

    ObjectIdentifier caseOid      =   initCaseOid();

    static ObjectIdentifier initCaseOid() {
        pkcs1Root . branch( "9" );
        return pkcs1Root . branch( "10" );
    }

    ObjectIdentifier charOid      =   pkcs1Root . branch( "11" );
    ObjectIdentifier elseOid      =   pkcs1Root . branch( "12" );
    ObjectIdentifier gotoOid      =   pkcs1Root . branch( "13" );
    ObjectIdentifier longOid      =   pkcs1Root . branch( "14" );
    /**
     * initThisOid does not use pkcs1Root; it returns a new identifier built from its own literal,
     * which initVoidOid then reads.
     */
    ObjectIdentifier thisOid      =   initThisOid();

    static ObjectIdentifier initThisOid() {
        new ObjectIdentifier( "1.2.840.113549.1.3" ) . branch( "1" );
        return new ObjectIdentifier( "1.2.840.113549.1.5" );
    }

    /**
     * Must stay below thisOid, which initVoidOid branches from; the value returned is a separate
     * literal root, used by breakOid and catchOid.
     */
    ObjectIdentifier voidOid      =   initVoidOid();

    static ObjectIdentifier initVoidOid() {
        thisOid . branch( "1" );
        thisOid . branch( "4" );
        thisOid . branch( "3" );
        thisOid . branch( "6" );
        thisOid . branch( "10" );
        thisOid . branch( "11" );
        thisOid . branch( "13" );
        thisOid . branch( "12" );
        return new ObjectIdentifier( "1.2.840.113549.3" );
    }

    /**
     * Both derive from voidOid, so they must follow it.
     */
    ObjectIdentifier breakOid     =   voidOid . branch( "7" );
    ObjectIdentifier catchOid     =   voidOid . branch( "2" );

    /**
     * Separate literal root for constOid, finalOid, floatOid and the branches made in
     * initShortOid.
     */
    ObjectIdentifier classOid     =   new ObjectIdentifier( "1.2.840.113549.2" );
    ObjectIdentifier constOid     =   classOid  . branch( "2" );
    ObjectIdentifier finalOid     =   classOid  . branch( "4" );
    ObjectIdentifier floatOid     =   classOid  . branch( "5" );
    /**
     * shortOid comes from a literal rather than from classOid, as do the five fields after it.
     */
    ObjectIdentifier shortOid     =   initShortOid();

    static ObjectIdentifier initShortOid() {
        classOid . branch( "7" );
        classOid . branch( "8" );
        classOid . branch( "9" );
        classOid . branch( "10" );
        classOid . branch( "11" );
        return new ObjectIdentifier( "1.2.840.113549.1.7.1" );
    }

    ObjectIdentifier superOid     =   new ObjectIdentifier ("1.2.840.113549.1.7.2");
    ObjectIdentifier throwOid     =   new ObjectIdentifier ("1.2.840.113549.1.7.3");
    ObjectIdentifier whileOid     =   new ObjectIdentifier ("1.2.840.113549.1.7.4");
    ObjectIdentifier doubleOid    =   new ObjectIdentifier ("1.2.840.113549.1.7.5");
    ObjectIdentifier importOid    =   new ObjectIdentifier ("1.2.840.113549.1.7.6");
    /**
     * Root for publicOid through extendsOid; the init methods for defaultOid and extendsOid return
     * its branches "8" and "22".
     */
    ObjectIdentifier nativeOid    =   new ObjectIdentifier ("1.2.840.113549.1.9");

    ObjectIdentifier publicOid    =   nativeOid  . branch( "1"  );
    ObjectIdentifier returnOid    =   nativeOid  . branch( "2"  );
    ObjectIdentifier staticOid    =   nativeOid  . branch( "3"  );
    ObjectIdentifier switchOid    =   nativeOid  . branch( "4"  );
    ObjectIdentifier throwsOid    =   nativeOid  . branch( "5"  );
    ObjectIdentifier booleanOid   =   nativeOid  . branch( "6"  );
    ObjectIdentifier defaultOid   =   initDefaultOid();

    static ObjectIdentifier initDefaultOid() {
        nativeOid . branch( "7" );
        return nativeOid . branch( "8" );
    }

    ObjectIdentifier extendsOid   =   initExtendsOid();

    static ObjectIdentifier initExtendsOid() {
        nativeOid . branch( "9" );
        nativeOid . branch( "13" );
        nativeOid . branch( "14" );
        nativeOid . branch( "15" );
        nativeOid . branch( "20" );
        nativeOid . branch( "21" );
        nativeOid . branch( "22.1" );
        return nativeOid . branch( "22" );
    }

    /**
     * initFinallyOid reads both extendsOid and nativeOid, so it has to run after both; the literal
     * it returns is the base for the next branches.
     */
    ObjectIdentifier finallyOid   =   initFinallyOid();

    static ObjectIdentifier initFinallyOid() {
        extendsOid . branch( "1" );
        extendsOid . branch( "2" );
        nativeOid . branch( "23" ) . branch( "1" );
        nativeOid . branch( "16.3.9" );
        nativeOid . branch( "15.1" );
        nativeOid . branch( "15.2" );
        nativeOid . branch( "15.3" );
        return new ObjectIdentifier( "1.2.840.113549.1.9.16.1" );
    }

    /**
     * packageOid, privateOid, abstractOid and continueOid all derive from finallyOid.
     */
    ObjectIdentifier packageOid   =   finallyOid . branch( "2" );
    ObjectIdentifier privateOid   =   initPrivateOid();

    static ObjectIdentifier initPrivateOid() {
        finallyOid . branch( "4" );
        return finallyOid . branch( "9" );
    }

    ObjectIdentifier abstractOid  =   finallyOid . branch( "23" );
    ObjectIdentifier continueOid  =   finallyOid . branch( "31" );
    /**
     * Literal read by initVolatileOid, so it must be declared before volatileOid.
     */
    ObjectIdentifier strictfpOid  =   new ObjectIdentifier ( "1.2.840.113549.1.9.16.6" );
    ObjectIdentifier volatileOid  =   initVolatileOid();

    static ObjectIdentifier initVolatileOid() {
        strictfpOid . branch( "1" );
        strictfpOid . branch( "2" );
        strictfpOid . branch( "3" );
        strictfpOid . branch( "4" );
        strictfpOid . branch( "5" );
        strictfpOid . branch( "6" );
        return new ObjectIdentifier( "1.2.840.113549.1.9.16.2" );
    }

    /**
     * interfaceOid and protectedOid both need volatileOid to be set first.
     */
    ObjectIdentifier interfaceOid =   initInterfaceOid();

    static ObjectIdentifier initInterfaceOid() {
        volatileOid . branch( "1" );
        return volatileOid . branch( "4" );
    }

    /**
     * initProtectedOid returns a literal, which transientOid and implementsOid branch from.
     */
    ObjectIdentifier protectedOid =   initProtectedOid();

    static ObjectIdentifier initProtectedOid() {
        volatileOid . branch( "5" );
        volatileOid . branch( "10" );
        volatileOid . branch( "11" );
        volatileOid . branch( "12" );
        volatileOid . branch( "47" );
        volatileOid . branch( "7" );
        volatileOid . branch( "14" );
        volatileOid . branch( "15" );
        volatileOid . branch( "16" );
        volatileOid . branch( "17" );
        volatileOid . branch( "18" );
        volatileOid . branch( "19" );
        volatileOid . branch( "20" );
        volatileOid . branch( "21" );
        volatileOid . branch( "22" );
        volatileOid . branch( "23" );
        volatileOid . branch( "24" );
        volatileOid . branch( "25" );
        volatileOid . branch( "26" );
        volatileOid . branch( "27" );
        new ObjectIdentifier( "1.2.840.113549.1.9.16.5.1" );
        new ObjectIdentifier( "1.2.840.113549.1.9.16.5.2" );
        return new ObjectIdentifier( "1.2.840.113549.1.12" );
    }

    /**
     * branch receives a multi-part argument here, as in several init methods.
     */
    ObjectIdentifier transientOid =   protectedOid . branch( "10.1" );
    /**
     * initImplementsOid reads transientOid but returns a branch of protectedOid, so both must be
     * initialized before it.
     */
    ObjectIdentifier implementsOid =  initImplementsOid();

    static ObjectIdentifier initImplementsOid() {
        transientOid . branch( "1" );
        transientOid . branch( "2" );
        transientOid . branch( "3" );
        transientOid . branch( "4" );
        transientOid . branch( "5" );
        transientOid . branch( "6" );
        return protectedOid . branch( "1" );
    }

    /**
     * Depends on implementsOid; returns a literal rather than one of its branches.
     */
    ObjectIdentifier instanceofOid  =  initInstanceofOid();

    static ObjectIdentifier initInstanceofOid() {
        implementsOid . branch( "1" );
        implementsOid . branch( "2" );
        implementsOid . branch( "3" );
        implementsOid . branch( "4" );
        implementsOid . branch( "5" );
        implementsOid . branch( "6" );
        implementsOid . branch( "6" );
        return new ObjectIdentifier( "1.2.840.113549.1.9.16.3.6" );
    }

    /**
     * Plain literal with no dependency on earlier fields.
     */
    ObjectIdentifier synchronizedOid = new ObjectIdentifier ( "1.2.840.113549.1.9.16.3.7" );
}
