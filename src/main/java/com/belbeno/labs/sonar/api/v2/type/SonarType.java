package com.belbeno.labs.sonar.api.v2.type;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

public abstract class SonarType<T> {

	public Collection<SimpleDate> getSources() {
		return sources;
	}

	/**
	 * Latest source date, or null when there are no sources.
	 */
	public SimpleDate getSourceDate() {
		Optional<SimpleDate> max = sources.stream().max((o1, o2) -> o1.compareTo(o2));
		return max.isPresent() ? max.get() : null;
	}

	private SimpleDate getSourceBegin() {
		Optional<SimpleDate> min = sources.stream().min((o1, o2) -> o1.compareTo(o2));
		return min.isPresent() ? min.get() : null;
	}

	/**
	 * Inclusive range check between the earliest and latest source dates. It returns false for no
	 * sources or a null date.
	 */
	public boolean containsDate(SimpleDate date) {
		if (sources.isEmpty() || Objects.isNull(date)) {
			return false;
		}
		SimpleDate maxDate = getSourceDate();
		SimpleDate minDate = getSourceBegin();
		return (maxDate.equals(date) || maxDate.after(date)) && (minDate.equals(date) || minDate.before(date));
	}

	/**
	 * True when either end of second's range lies within first's, or second's range holds the
	 * start of first's, so swapping the arguments gives the same result.
	 */
	public static boolean hasOverlap(SonarType first, SonarType second) {
		return first.containsDate(second.getSourceDate()) || first.containsDate(second.getSourceBegin())
				|| second.containsDate(first.getSourceBegin());
	}

	/**
	 * Package-private so subclasses such as RawPort can set it; it defaults to empty.
	 */
	Collection<SimpleDate> sources = Collections.EMPTY_SET;
}
