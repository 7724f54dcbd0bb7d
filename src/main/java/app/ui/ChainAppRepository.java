/*
 * Serves greenDAO queries on the local chain app table and offers static Bouncy Castle helpers for
 * building CMS structures. The DAO is created from a DBHelper on first use and then reused. The
 * query methods turn empty results and any exception into null or -1 instead of throwing. The
 * static helpers turn a certificate store into ASN.1 structures, wrap encodables in a BER set, and
 * join the streams of several StreamSpec entries into one OutputStream.
 */
package app.ui;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.util.Store;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import android.content.Context;

import cn.vallelia.taskmaster.dao.DBHelper;
import cn.vallelia.taskmaster.dao.LocalChainAppDao;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChainAppRepository {

	DBHelper dbHelper;

	LocalChainAppDao localChainAppDao;
	private Context context;

	public ChainAppRepository(final Context context) {
		this.context = context;
	}

	/**
	 * Builds the DBHelper and the DAO on the first call only; it needs a non-null context, which
	 * the no-argument constructor does not set.
	 */
	private LocalChainAppDao getLocalChainAppDao(){
		if(localChainAppDao != null) return localChainAppDao;
		dbHelper = new DBHelper(context);
		this.localChainAppDao = dbHelper.getLocalChainAppDao();
		return this.localChainAppDao;
	}

	ChainAppRepository() {
	}

	/**
	 * getMatches(null) selects every entry of the store. Each holder becomes its ASN.1 certificate
	 * structure, and an entry of another type raises a ClassCastException that is rethrown as
	 * CMSException.
	 */
	public static ArrayList collectCerts(final Store certChain) throws CMSException {
		final ArrayList list = new ArrayList();
		try {
			final ArrayList<X509CertificateHolder> entries = new ArrayList<X509CertificateHolder>(certChain.getMatches(null));
			final Iterator<X509CertificateHolder> iterator = entries.iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next().toASN1Structure());
			}
		}
		catch (ClassCastException ex) {
			throw new CMSException("error processing certs", ex);
		}
		return list;
	}

	/**
	 * Returns rows whose Group equals n and whose Pkg differs from s, so the row for s itself is
	 * left out. A negative n or null s, no matching rows, or any exception gives null, never an
	 * empty list.
	 */
	public final List<MultiFieldRecord> queryChainApps(final int n, final String s) {
		if (n < 0 || s == null) {
			return null;
		}
		List list = null;
		try {
			final QueryBuilder<MultiFieldRecord> where = getLocalChainAppDao().queryBuilder().where(new WhereCondition.PropertyCondition(LocalChainAppDao.Properties.Group, "=?", Integer.valueOf(n)), new WhereCondition[] { new WhereCondition.PropertyCondition(LocalChainAppDao.Properties.Pkg, "<>?", s) });
			// A count query runs first, so an empty result returns null without building the list.
			if (where.buildCount().count() > 0L) {
				list = where.build().list();
			}
		}
		catch (Exception ex) {
			ex.getMessage();
			list = null;
		}
		return list;
	}

	/**
	 * Returns the rank field of the first row whose Pkg equals s, or -1 when none matches or the
	 * query fails.
	 */
	public final int getGroupForPkg(final String s) {
		int group = -1;
		try {
			final QueryBuilder<MultiFieldRecord> where = getLocalChainAppDao().queryBuilder().where(new WhereCondition.PropertyCondition(LocalChainAppDao.Properties.Pkg, "=?", s));
			if (where.buildCount().count() > 0L) {
				group = ((MultiFieldRecord)where.build().list().get(0)).rank;
			}
		}
		catch (Exception ex) {
			ex.getMessage();
		}
		return group;
	}

	/**
	 * Keeps the list order, since a BER set is not sorted the way a DER set is.
	 */
	public static ASN1Set wrapChain(final ArrayList list) {
		final ASN1EncodableVector elementList = new ASN1EncodableVector();
		final Iterator<ASN1Encodable> iterator = list.iterator();
		while (iterator.hasNext()) {
			elementList.add(iterator.next());
		}
		return new BERSet(elementList);
	}

	/**
	 * For each spec it picks wrapped.stream when wrapped and direct are both set, a tee of wrapped
	 * and source when only wrapped is set, and source alone otherwise. The first pick becomes the
	 * result, or a NullStream when that pick is null. Later non-null picks are teed onto the
	 * result and null ones are skipped. An empty list returns null.
	 */
	public static OutputStream mergeStreams(final ArrayList list) {
		OutputStream outputStream = null;
		final Iterator<StreamSpec> iterator = list.iterator();
		while (iterator.hasNext()) {
			final StreamSpec streamSpec = iterator.next();
			OutputStream stream;
			if (streamSpec.wrapped != null) {
				if (streamSpec.direct != null) {
					stream = streamSpec.wrapped.stream;
				}
				else {
					stream = new TeeOutputStream(streamSpec.wrapped.stream, streamSpec.source.stream);
				}
			}
			else {
				stream = streamSpec.source.stream;
			}
			if (outputStream == null) {
				if (stream == null) {
					outputStream = new NullStream();
				}
				else {
					outputStream = stream;
				}
			}
			else if (stream == null) {
				if (outputStream == null) {
					outputStream = new NullStream();
				}
				else {
					outputStream = outputStream;
				}
			}
			else {
				outputStream = new TeeOutputStream(outputStream, stream);
			}
		}
		return outputStream;
	}

	/**
	 * Substitutes a NullStream for null, so the result is never null.
	 */
	public static OutputStream nonNullStream(final OutputStream outputStream) {
		OutputStream result = null;
		if (outputStream == null) {
			result = new NullStream();
		}
		else {
			result = outputStream;
		}
		return result;
	}
}
