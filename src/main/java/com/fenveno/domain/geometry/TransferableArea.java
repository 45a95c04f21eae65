/*
 * Makes an AreaX serializable: at creation the area's path is walked into a list of segment type
 * and coordinate records plus its winding rule, and the live AreaX is kept in a transient field.
 * After deserialization that field is null, and getArea rebuilds a GeneralPath from the records
 * and caches a new AreaX from it. Equality and hashing use only the records and winding rule,
 * never the cached area. With skipSerialization the record list stays empty, so a deserialized
 * copy rebuilds from no segments.
 */
package com.fenveno.domain.geometry;

import com.fenveno.awt.geom.GeneralPath;
import com.fenveno.awt.geom.PathIterator;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.bric.geom.AreaX;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * AreaX is not serialized by default - need special class to accomplish this
 */
public class TransferableArea implements Serializable {

	private static final long serialVersionUID = 1782850584462749977L;

	private static final Logger logger = LoggerFactory.getLogger(TransferableArea.class.getSimpleName());

	/**
	 * One path segment as recorded from a PathIterator; equals and hashCode cover all six slots of
	 * coords, including ones the segment type does not use.
	 */
	private static final class PathSegment implements Serializable {

		private static final long serialVersionUID = -8377229356345710336L;

		final double coords[];
		final int type;

		PathSegment(int type, double[] coords) {
			this.type = type;
			this.coords = coords;
		}

		@Override
		public int hashCode() {
			return 31 * type + Arrays.hashCode(coords);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof PathSegment)) {
				return false;
			}
			PathSegment other = (PathSegment) obj;
			return type == other.type && Arrays.equals(coords, other.coords);
		}
	}

	private final int _windingRule;

	private final List<PathSegment> _pathSegmentsList = new LinkedList<>();

	/**
	 * Transient, so it is null after deserialization and filled lazily by getArea.
	 */
	private transient AreaX _area = null;

	private TransferableArea(int windingRule) {
		this._windingRule = windingRule;
	}

	/**
	 * @param area
	 * @param skipSerialization
	 *            - keep only the given AreaX without storing its path segments (empty after serialization)
	 * @return
	 */
	public static final TransferableArea createTransferableArea(AreaX area, boolean skipSerialization) {
		logger.debug("createTransferableArea (skipSerialization=" + skipSerialization + ")");
		TransferableArea transferableArea;
		if (!skipSerialization) {
			PathIterator pathIterator = area.getPathIterator(null);
			transferableArea = new TransferableArea(pathIterator.getWindingRule());
			while (!pathIterator.isDone()) {
				// A new array per segment is needed because PathSegment keeps the reference;
				// reusing one buffer would leave every record holding the last segment's values.
				double coords[] = new double[6];
				int type = pathIterator.currentSegment(coords);
				transferableArea._pathSegmentsList.add(new PathSegment(type, coords));
				// An unknown type throws here, so creation fails as a whole rather than storing a
				// segment getArea could not replay.
				switch (type) {
					case PathIterator.SEG_CLOSE :
					case PathIterator.SEG_MOVETO :
					case PathIterator.SEG_LINETO :
					case PathIterator.SEG_QUADTO :
					case PathIterator.SEG_CUBICTO :
						break;
					default :
						throw new UnsupportedOperationException(
								"Unknown segment type found [" + type + "]");
				}
				pathIterator.next();
			}
		} else {
			transferableArea = new TransferableArea(0);
		}
		// Set in both branches, so the creating side never rebuilds the area from its records.
		transferableArea._area = area;
		return transferableArea;
	}

	public AreaX getArea() {
		if (_area == null) {
			if (_pathSegmentsList == null) {
				return null;
			}
			// The segment count serves only as the initial capacity; each record is replayed in
			// its recorded order.
			GeneralPath generalPath = new GeneralPath(_windingRule,
					_pathSegmentsList.size());
			for (PathSegment pathSegment : _pathSegmentsList) {
				switch (pathSegment.type) {
					case PathIterator.SEG_CLOSE :
						generalPath.closePath();
						break;
					case PathIterator.SEG_MOVETO :
						generalPath.moveTo(pathSegment.coords[0], pathSegment.coords[1]);
						break;
					case PathIterator.SEG_LINETO :
						generalPath.lineTo(pathSegment.coords[0], pathSegment.coords[1]);
						break;
					case PathIterator.SEG_QUADTO :
						generalPath.quadTo(pathSegment.coords[0], pathSegment.coords[1],
								pathSegment.coords[2], pathSegment.coords[3]);
						break;
					case PathIterator.SEG_CUBICTO :
						generalPath.curveTo(pathSegment.coords[0], pathSegment.coords[1],
								pathSegment.coords[2], pathSegment.coords[3],
								pathSegment.coords[4], pathSegment.coords[5]);
						break;
					default :
						throw new UnsupportedOperationException(
								"Unknown segment type found [" + pathSegment.type + "]");
				}
			}
			// Cached so later calls return the same AreaX instead of rebuilding it.
			_area = new AreaX(generalPath);
		}
		return _area;
	}

	@Override
	public String toString() {
		// Bounds appear only while an area is held, that is on the creating side or after getArea
		// has run.
		return "AreaX " + _pathSegmentsList.size() + " segments"
				+ (_area == null ? "" : " " + _area.getBounds().width + "x"
						+ _area.getBounds().height);
	}

	public int getWindingRule() {
		return _windingRule;
	}

	/**
	 * Returns the internal list itself, so caller changes alter equals, hashCode and any later
	 * rebuild.
	 */
	public List<PathSegment> getPathSegmentsList() {
		return _pathSegmentsList;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((_pathSegmentsList == null) ? 0 : _pathSegmentsList.hashCode());
		result = prime * result + _windingRule;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TransferableArea other = (TransferableArea) obj;
		if (_pathSegmentsList == null) {
			if (other._pathSegmentsList != null) {
				return false;
			}
		} else if (!_pathSegmentsList.equals(other._pathSegmentsList)) {
			return false;
		}
		if (_windingRule != other._windingRule) {
			return false;
		}
		return true;
	}

}
