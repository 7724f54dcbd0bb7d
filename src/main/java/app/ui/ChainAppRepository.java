package app.ui;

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

	private LocalChainAppDao getLocalChainAppDao(){
		if(localChainAppDao != null) return localChainAppDao;
		dbHelper = new DBHelper(context);
		this.localChainAppDao = dbHelper.getLocalChainAppDao();
		return this.localChainAppDao;
	}

	ChainAppRepository() {
	}

	public static ArrayList collectCerts(final CertChain certChain) throws CertException {
		final ArrayList list = new ArrayList();
		try {
			final ArrayList<CertEntry> entries = new ArrayList<CertEntry>(certChain.certs);
			final Iterator<CertEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next().cert);
			}
		}
		catch (ClassCastException ex) {
			throw new CertException("error processing certs", ex);
		}
		return list;
	}

	public final List<MultiFieldRecord> queryChainApps(final int n, final String s) {
		if (n < 0 || s == null) {
			return null;
		}
		List list = null;
		try {
			final QueryBuilder<MultiFieldRecord> where = getLocalChainAppDao().queryBuilder().where(new QueryCondition.Compare(LocalChainAppDao.Properties.Group, "=?", Integer.valueOf(n)), new QueryCondition[] { new QueryCondition.Compare(LocalChainAppDao.Properties.Pkg, "<>?", s) });
			if (where.countQuery().count() > 0L) {
				list = where.listQuery().list();
			}
		}
		catch (Exception ex) {
			ex.getMessage();
			list = null;
		}
		return list;
	}

	public final int getGroupForPkg(final String s) {
		int group = -1;
		try {
			final QueryBuilder<MultiFieldRecord> where = getLocalChainAppDao().queryBuilder().where(new QueryCondition.Compare(LocalChainAppDao.Properties.Pkg, "=?", s));
			if (where.countQuery().count() > 0L) {
				group = ((MultiFieldRecord)where.listQuery().list().get(0)).rank;
			}
		}
		catch (Exception ex) {
			ex.getMessage();
		}
		return group;
	}

	public static PolicyChain wrapChain(final ArrayList list) {
		final ElementList elementList = new ElementList();
		final Iterator<CertElement> iterator = list.iterator();
		while (iterator.hasNext()) {
			elementList.elements.addElement(iterator.next());
		}
		return new PolicyChain(elementList);
	}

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
					stream = new TeeStream(streamSpec.wrapped.stream, streamSpec.source.stream);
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
				outputStream = new TeeStream(outputStream, stream);
			}
		}
		return outputStream;
	}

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
