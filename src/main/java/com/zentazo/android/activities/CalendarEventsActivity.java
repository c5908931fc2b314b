/*
 * Shows the stored events in one of two calendar widgets: a day, three-day or week timeline, or a
 * month grid. The user picks the widget from a side drawer, and the choice is kept in preferences.
 * onPostCreate reads every event once and indexes it by the start of its day, and only then sets
 * up both widgets, which pull their events from that index. Scrolling either widget pushes its
 * date into a shared subject. After a one-second debounce those dates set the title and move the
 * widgets when the date falls outside what they show, with mCurrentCalendar as the date they
 * share.
 */
package com.zentazo.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.zentazo.android.R;
import com.zentazo.android.adapter.BaseRecyclerAdapter;
import com.zentazo.android.adapter.CalendarMonthlyEventsAdapter;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Event;
import com.zentazo.android.network.Logger;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TimeUtils;
import com.zentazo.android.utils.ViewUtils;
import com.zentazo.monthviewcalendar.bo.MonthCalendar;
import com.zentazo.monthviewcalendar.interfaces.MonthViewProvider;
import com.zentazo.monthviewcalendar.interfaces.OnMonthChangeListener;
import com.zentazo.monthviewcalendar.widgets.MonthView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CalendarEventsActivity extends BaseCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		DateTimeInterpreter, WeekView.EventClickListener, WeekView.EventLongPressListener, WeekView.ScrollListener,
		MonthLoader.MonthChangeListener, OnMonthChangeListener, MonthViewProvider {

	@BindView(R.id.left_navigation)
	NavigationView leftNavigation;

	@BindView(R.id.drawer_layout)
	DrawerLayout drawerLayout;

	@BindView(R.id.day_week_view)
	WeekView dayWeekView;

	@BindView(R.id.progress_bar)
	MaterialProgressBar progressBar;

	@BindView(R.id.monthView)
	MonthView monthView;

	@BindArray(R.array.week_day_labels)
	String[] weekDaysLabels;

	@BindView(R.id.title)
	TextView title;

	/**
	 * These codes are also the values saved with PreferencesUtils and read back in onPostCreate,
	 * so changing them changes how saved choices are read.
	 */
	private static final int VIEW_TYPE_NONE = -1;
	private static final int VIEW_TYPE_DAY = 101;
	private static final int VIEW_TYPE_THREE_DAYS = 102;
	private static final int VIEW_TYPE_WEEK = 103;
	private static final int VIEW_TYPE_MONTH = 104;
	/**
	 * 1000 ms: date updates from scrolling wait until none has arrived for this long.
	 */
	private static final long DATE_CHANGE_DELAY = TimeUnit.SECONDS.toMillis(1);

	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * interpretTime reuses this for every hour label and only ever sets its hour field on it.
	 */
	private Calendar mHourCalendar;

	/**
	 * Stays VIEW_TYPE_NONE until onCalendarChanged runs; the predicates below treat it like any
	 * non-month type.
	 */
	private int currentVisibleViewType = VIEW_TYPE_NONE;


	private SimpleDateFormat mHourFormat = new SimpleDateFormat("h a", Locale.ENGLISH);
	private SimpleDateFormat mDayTitleFormat = new SimpleDateFormat("dd\nEEE", Locale.ENGLISH);
	private SimpleDateFormat mWeekTitleFormat = new SimpleDateFormat("dd\nEEE", Locale.ENGLISH);
	private SimpleDateFormat mMonthTitleFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
	/**
	 * Events grouped by the millisecond value of the start of the day they begin on. It is filled
	 * once in onPostCreate and read by both widgets.
	 */
	private LongSparseArray<List<WeekViewEvent>> mEventsToDayStart;

	/**
	 * Receives every date the user scrolls to in either widget; each stream built on it starts
	 * with the latest value.
	 */
	private BehaviorSubject<Calendar> mCalendarSubject;
	/**
	 * The date both widgets and the title follow. titleConsumer replaces it, and every change of
	 * view type reads it.
	 */
	private Calendar mCurrentCalendar;
	private Typeface mCurrentMonthTypeface;
	private Typeface mDefaultMonthTypeface;


	/**
	 * Used with distinctUntilChanged, where true drops the new date. The previous date is ignored,
	 * and any date in the same month as mCurrentCalendar is dropped, so the day/week stream emits
	 * only when the month changes.
	 */
	private BiPredicate<Calendar, Calendar> dayWeekCalendarBiPredicate = new BiPredicate<Calendar, Calendar>() {
		@Override
		public boolean test(@io.reactivex.annotations.NonNull Calendar lhs, @io.reactivex.annotations.NonNull Calendar rhs)
				throws Exception {
			return TimeUtils.compareMonth(mCurrentCalendar, rhs) == 0;
		}
	};

	/**
	 * Drops a new date equal to mCurrentCalendar; the previously emitted date is not compared.
	 */
	private BiPredicate<Calendar, Calendar> monthCalendarBiPredicate = new BiPredicate<Calendar, Calendar>() {
		@Override
		public boolean test(@io.reactivex.annotations.NonNull Calendar lhs, @io.reactivex.annotations.NonNull Calendar rhs)
				throws Exception {
			return mCurrentCalendar.equals(rhs);
		}
	};

	/**
	 * Lets a date through only outside month view and only when it lies before the first or after
	 * the last day the timeline shows, so a date already on screen leaves the timeline where it
	 * is.
	 */
	private Predicate<Calendar> dayWeekCalendarPredicate = new Predicate<Calendar>() {
		@Override
		public boolean test(@io.reactivex.annotations.NonNull Calendar calendar) throws Exception {
			return currentVisibleViewType != VIEW_TYPE_MONTH && (calendar.before(dayWeekView.getFirstVisibleDay())
					|| calendar.after(dayWeekView.getLastVisibleDay()));
		}
	};
	/**
	 * Lets a date through only outside month view and only when its month differs from the grid's
	 * visible month, so the hidden grid follows the timeline a month at a time.
	 */
	private Predicate<Calendar> monthCalendarPredicate = new Predicate<Calendar>() {
		@Override
		public boolean test(@io.reactivex.annotations.NonNull Calendar calendar) throws Exception {
			return currentVisibleViewType != VIEW_TYPE_MONTH && TimeUtils.compareMonth(calendar,
					monthView.getCurrentVisible().asCalendar()) != 0;
		}
	};

	/**
	 * Always sets the title. mCurrentCalendar is kept only in month view when the new date is in
	 * its month: in month view with mCurrentCalendar on the 10th, a date on the 1st of that month
	 * leaves it on the 10th.
	 */
	private Consumer<Calendar> titleConsumer = new Consumer<Calendar>() {
		@Override
		public void accept(@io.reactivex.annotations.NonNull Calendar calendar) throws Exception {
			title.setText(mMonthTitleFormat.format(calendar.getTime()));
			if (TimeUtils.compareMonth(calendar, mCurrentCalendar) != 0 || currentVisibleViewType != VIEW_TYPE_MONTH) {
				mCurrentCalendar = calendar;
			}
		}
	};

	/**
	 * A date on the 1st of the current month sends the timeline to today instead. For example, if
	 * today is the 20th, the 1st of this month shows the 20th, while the 1st of next month is
	 * shown as is.
	 */
	private Consumer<Calendar> dayWeekConsumer = new Consumer<Calendar>() {
		@Override
		public void accept(@io.reactivex.annotations.NonNull Calendar calendar) throws Exception {
			Calendar today = TimeUtils.getCalendar();
			if (calendar.get(Calendar.DAY_OF_MONTH) == 1 && TimeUtils.compareMonth(calendar, today) == 0) {
				dayWeekView.goToDate(today);
			} else {
				dayWeekView.goToDate(calendar);
			}
		}
	};

	private Consumer<Calendar> monthConsumer = new Consumer<Calendar>() {
		@Override
		public void accept(@io.reactivex.annotations.NonNull Calendar calendar) throws Exception {
			monthView.goToDate(calendar, false);
		}
	};

	/**
	 * Month-grid rows report a click with the event id stored on the row's view under
	 * R.id.entity_id, so the cast needs that tag to hold a Long.
	 */
	private BaseRecyclerAdapter.OnItemClickListener<WeekViewEvent> onEventClickListener = (adapter, view, position, item) -> {
		long eventId = (long) view.getTag(R.id.entity_id);
		onEventClicked(Injector.getInstance().getDatabase().lookUp(Event.class, eventId));
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bind(R.layout.activity_calendar_events);
		// Invalidating the options menu on open and close lets the menu be rebuilt for the
		// drawer's new state.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
		};
		drawerLayout.addDrawerListener(mDrawerToggle);
		setDisplayHomeAsUpEnabled(true);
		setHomeButtonEnabled(true);
		setDisplayShowTitleEnabled(false);
	}

	/**
	 * Debounced on the computation scheduler, so only the last date of a burst of scrolling, after
	 * one quiet second, goes on.
	 */
	private Observable<Calendar> getDateChangeObservable() {
		return mCalendarSubject
				.observeOn(Schedulers.computation())
				.debounce(DATE_CHANGE_DELAY, TimeUnit.MILLISECONDS);
	}

	/**
	 * Each call builds a separate chain on the subject. Delivery returns to the main thread
	 * because the consumers touch views.
	 */
	private Observable<Calendar> getDayWeekChangeObservable() {
		return getDateChangeObservable()
				.distinctUntilChanged(dayWeekCalendarBiPredicate)
				.observeOn(AndroidSchedulers.mainThread());
	}

	private Observable<Calendar> getMonthChangeObservable() {
		return getDateChangeObservable()
				.distinctUntilChanged(monthCalendarBiPredicate)
				.observeOn(AndroidSchedulers.mainThread());
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A tap on the home button opens or closes the drawer and is consumed here.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Maps a drawer item to a view type. An unknown id returns false and leaves the drawer open.
	 */
	@Override
	public boolean onNavigationItemSelected(@android.support.annotation.NonNull MenuItem item) {
		if (!item.isChecked()) {
			item.setChecked(true);
		}
		switch (item.getItemId()) {
			case R.id.day_view:
				onCalendarChanged(VIEW_TYPE_DAY);
				break;
			case R.id.three_day_view:
				onCalendarChanged(VIEW_TYPE_THREE_DAYS);
				break;
			case R.id.week_view:
				onCalendarChanged(VIEW_TYPE_WEEK);
				break;
			case R.id.month_view:
				onCalendarChanged(VIEW_TYPE_MONTH);
				break;
			default:
				return false;
		}

		drawerLayout.closeDrawer(leftNavigation);
		return true;
	}

	/**
	 * Shows one widget and hides the other and saves the type. It then moves the shown widget and
	 * the title to mCurrentCalendar directly, not through the debounced streams, so the switch
	 * takes effect at once.
	 */
	@VIEW_TYPE
	public void onCalendarChanged(int viewType) {
		switch (viewType) {
			case VIEW_TYPE_NONE:
				// no type chosen yet: fall back to the month view
				viewType = VIEW_TYPE_MONTH;
			case VIEW_TYPE_MONTH:
				monthView.setVisibility(View.VISIBLE);
				dayWeekView.setVisibility(View.GONE);
				break;

			case VIEW_TYPE_DAY:
				// android-week-view 1.2.6 has no setHeaderTypeface: the header keeps its default typeface.
				dayWeekView.setNumberOfVisibleDays(NUMBER_OF_DAYS_DAY_CALENDAR);
				dayWeekView.setVisibility(View.VISIBLE);
				monthView.setVisibility(View.GONE);
				break;
			case VIEW_TYPE_THREE_DAYS:
				// android-week-view 1.2.6 has no setHeaderTypeface: the header keeps its default typeface.
				dayWeekView.setNumberOfVisibleDays(NUMBER_OF_DAYS_THREE_DAY_CALENDAR);
				dayWeekView.setVisibility(View.VISIBLE);
				monthView.setVisibility(View.GONE);
				break;
			case VIEW_TYPE_WEEK:
				// android-week-view 1.2.6 has no setHeaderTypeface: the header keeps its default typeface.
				dayWeekView.setNumberOfVisibleDays(NUMBER_OF_DAYS_WEEK_CALENDAR);
				dayWeekView.setVisibility(View.VISIBLE);
				monthView.setVisibility(View.GONE);
				break;
		}
		// Stored after the fallback, so VIEW_TYPE_NONE is saved as VIEW_TYPE_MONTH.
		currentVisibleViewType = viewType;
		PreferencesUtils.setLastViewedCalendarType(getContext(), currentVisibleViewType);

		// Consumer exceptions are only printed, so a failure here leaves the widgets switched but
		// not moved.
		try {
			if (currentVisibleViewType == VIEW_TYPE_MONTH) {
				monthConsumer.accept(mCurrentCalendar);
			} else {
				dayWeekConsumer.accept(mCurrentCalendar);
			}
			titleConsumer.accept(mCurrentCalendar);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Both widgets move, not only the one shown, so the hidden one is already on today when the
	 * user switches.
	 */
	@OnClick(R.id.go_to_today)
	public void onGoToTodayClick() {
		dayWeekView.goToToday();
		monthView.goToToday(true);
	}

	/**
	 * Returning true consumes the long press, so the click handler doesn't also run.
	 */
	@OnLongClick(R.id.go_to_today)
	public boolean onGoToTodayLongClick() {
		dayWeekView.goToToday();
		monthView.goToToday(false);
		return true;
	}


	/**
	 * Does nothing for a null event; otherwise it opens the details screen by id and asks it to
	 * sync.
	 */
	private void onEventClicked(@Nullable Event event) {
		if (event != null) {
			Intent eventDetailsIntent = new Intent(getContext(), EventDetailsActivity.class);
			eventDetailsIntent.putExtra(EventDetailsActivity.EXTRA_EVENT_ID, event.getId());
			eventDetailsIntent.putExtra(EventDetailsActivity.EXTRA_SYNC_IF_POSSIBLE, true);
			startActivity(eventDetailsIntent);
		}
	}


	/**
	 * Registers this activity for the timeline's clicks, long presses, month loading, labels and
	 * scrolling, and starts it at seven days. It runs only after the event index is filled,
	 * because the month loader reads that index.
	 */
	public void initDayWeekCalendar() {
		mHourCalendar = TimeUtils.toDayStart(TimeUtils.getCalendar());
		// android-week-view 1.2.6 has no setTimeTypeface, setTodayTypeface, setEventTypeface or
		// setEventNameTypeface: times, today and events keep the default typeface.
		dayWeekView.setOnEventClickListener(this);
		dayWeekView.setMonthChangeListener(this);
		dayWeekView.setEventLongPressListener(this);
		dayWeekView.setDateTimeInterpreter(this);
		dayWeekView.setScrollListener(this);
		dayWeekView.setNumberOfVisibleDays(NUMBER_OF_DAYS_WEEK_CALENDAR);
	}

	/**
	 * Builds the shared date state and the event index, then loads the events. The widgets, the
	 * drawer listener and the date streams are set up only in the load's completion callback.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();

		// Today is the starting date, and the subject starts with it, so each new subscription
		// sees it first.
		mCurrentCalendar = TimeUtils.getCalendar();
		mCalendarSubject = BehaviorSubject.createDefault(mCurrentCalendar);
		mEventsToDayStart = new LongSparseArray<>();

		mCurrentMonthTypeface = ViewUtils.getTypeface(getContext(), ViewUtils.MONTSERRAT, ViewUtils.SEMI_BOLD);
		mDefaultMonthTypeface = ViewUtils.getTypeface(getContext(), ViewUtils.MONTSERRAT, ViewUtils.LIGHT);


		// getAll runs once here. The subscription below walks the list and maps it into
		// WeekViewEvent objects.
		Observable<WeekViewEvent> observable = Observable.fromIterable(Injector.getInstance().getDatabase().getAll(Event.class))
				.observeOn(Schedulers.computation())
				.map(new Function<Event, WeekViewEvent>() {
					@Override
					public WeekViewEvent apply(@io.reactivex.annotations.NonNull Event event) throws
							Exception {
						WeekViewEvent weekEvent = new WeekViewEvent();
						weekEvent.setId(event.getId());
						weekEvent.setName(event.getTitle());
						weekEvent.setColor(ViewUtils.getColor(event));
						weekEvent.setLocation(event.getLocation());
						// The start comes from the event's date time converted with toAppMillis,
						// and toEventEnd derives the end from that start.
						Calendar startTime = TimeUtils.getCalendar(TimeUtils.toAppMillis(event.getDateTime()));
						weekEvent.setStartTime(startTime);
						weekEvent.setEndTime(TimeUtils.toEventEnd(startTime));

						return weekEvent;
					}
				});

		// The index is filled on the way, so the views are set up only once it holds every event.
		observable = observable.doOnNext(new Consumer<WeekViewEvent>() {
			@Override
			public void accept(@io.reactivex.annotations.NonNull WeekViewEvent weekViewEvent) throws Exception {
				// Keyed by the start of the event's start day, the same key that onMonthChange and
				// onBindView look up. This runs on the computation thread, before the main-thread
				// completion callback reads the index.
				long eventDayStart = TimeUtils.toDayStart(weekViewEvent.getStartTime()).getTimeInMillis();
				List<WeekViewEvent> eventList = mEventsToDayStart.get(eventDayStart);
				if (eventList == null) {
					eventList = new ArrayList<>();
					mEventsToDayStart.put(eventDayStart, eventList);
				}
				eventList.add(weekViewEvent);
			}
		});

		// This subscription exists only for its completion callback, which runs the view setup on
		// the main thread. An event that can't be read ends the list there, and the views are set
		// up with the events read before it.
		mDisposables.add(observable.doOnError(Logger::ERROR).onErrorResumeNext(Observable.<WeekViewEvent>empty()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<WeekViewEvent>() {
							   @Override
							   public void accept(@io.reactivex.annotations.NonNull WeekViewEvent weekViewEvent) throws Exception {
							   }
						   }, new Consumer<Throwable>() {
							   @Override
							   public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
							   }
						   }, new Action() {
							   @Override
							   public void run() throws Exception {
								   initDayWeekCalendar();
								   initMonthCalendar();
								   leftNavigation.setNavigationItemSelectedListener(CalendarEventsActivity.this);

								   // Assumes the drawer menu lists day, three-day, week and month
								   // at positions 0 to 3. A stored value that matches no case
								   // selects nothing.
								   switch (PreferencesUtils.getLastViewedCalendarType(getContext())) {
									   case VIEW_TYPE_NONE:
									   case VIEW_TYPE_MONTH:
										   onNavigationItemSelected(leftNavigation.getMenu().getItem(3));
										   break;
									   case VIEW_TYPE_DAY:
										   onNavigationItemSelected(leftNavigation.getMenu().getItem(0));
										   break;
									   case VIEW_TYPE_THREE_DAYS:
										   onNavigationItemSelected(leftNavigation.getMenu().getItem(1));
										   break;
									   case VIEW_TYPE_WEEK:
										   onNavigationItemSelected(leftNavigation.getMenu().getItem(2));
										   break;
								   }

								   // Covers a stored type that matched no case, and the first
								   // second before the debounced title stream emits.
								   title.setText(mMonthTitleFormat.format(mCurrentCalendar.getTime()));


								   // The title follows the month stream, while the timeline and
								   // the grid each get their own filtered stream. All three are
								   // disposed with mDisposables.
								   mDisposables.add(getMonthChangeObservable().subscribe(titleConsumer));
								   mDisposables.add(getDayWeekChangeObservable().filter(dayWeekCalendarPredicate).subscribe(dayWeekConsumer));
								   mDisposables.add(getMonthChangeObservable().filter(monthCalendarPredicate).subscribe(monthConsumer));
								   // Reached after a full load, or after a failure partway because
								   // onErrorResumeNext turns the error into completion.
								   progressBar.setVisibility(View.GONE);
							   }
						   }

				));
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		// The timeline event's id is the database id set in onPostCreate, so the event is looked
		// up again to open its details.
		onEventClicked(Injector.getInstance().getDatabase().lookUp(Event.class, event.getId()));
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

	}

	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		newMonth = newMonth - 1;
		Calendar fromMonth = TimeUtils.fromMonth(newMonth, newYear);
		List<WeekViewEvent> result = new ArrayList<>();
		while (fromMonth.get(Calendar.MONTH) == newMonth) {
			List<WeekViewEvent> values = mEventsToDayStart.get(TimeUtils.toDayStart(fromMonth).getTimeInMillis());
			if (values != null) {
				result.addAll(values);
			}
			fromMonth.add(Calendar.DAY_OF_YEAR, 1);
		}
		return result;
	}

	@Override
	public String interpretDate(Calendar date) {
		String result;
		try {
			switch (dayWeekView.getNumberOfVisibleDays()) {
				case NUMBER_OF_DAYS_WEEK_CALENDAR:
					result = mWeekTitleFormat.format(date.getTime());
					break;
				default:
					result = mDayTitleFormat.format(date.getTime());
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "-";
		}
		return result;
	}


	@Override
	public String interpretTime(int hour) {
		String result;
		try {
			mHourCalendar.set(Calendar.HOUR_OF_DAY, hour);
			result = mHourFormat.format(mHourCalendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			result = "-";
		}
		return result;
	}

	@Override
	public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
		mCalendarSubject.onNext(newFirstVisibleDay);
	}

	/**
	 * Runs after the index is filled, since this activity, as the grid's provider, binds cells
	 * from that index.
	 */
	public void initMonthCalendar() {
		monthView.setHorizontalDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_light_grey_4));
		monthView.setVerticalDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_light_grey_4_vertical));
		monthView.setMonthViewProvider(this);
		monthView.setOnMonthChangeListener(this);
		monthView.showCalendar();
	}

	@Override
	public View onWeekViewLabelCreate(int week) {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar_week_day_label, null, false);
		TextView label = layout.findViewById(R.id.week_day_label);
		label.setText(weekDaysLabels[week % weekDaysLabels.length]);
		return layout;
	}

	@Override
	public View onCreateView(int positionInGrid) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar_day_of_month_view, null, false);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(R.id.holder, holder);

		CalendarMonthlyEventsAdapter adapter = new CalendarMonthlyEventsAdapter(getContext());
		adapter.setOnItemClickListener(onEventClickListener);
		adapter.initAdapter(holder.eventsList);
		return view;
	}

	@Override
	public void onBindView(int positionInGrid, View itemView, MonthCalendar monthCalendar) {
		ViewHolder holder = (ViewHolder) itemView.getTag(R.id.holder);
		holder.itemView.setTag(R.id.position, positionInGrid);
		holder.dayOfMonth.setText(String.valueOf(monthCalendar.getDayOfMonth()));
		CalendarMonthlyEventsAdapter adapter = (CalendarMonthlyEventsAdapter) holder.eventsList.getAdapter();
		adapter.update(mEventsToDayStart.get(TimeUtils.toDayStart(monthCalendar.asCalendar()).getTimeInMillis()));
		if (MonthCalendar.Type.CURRENT_MONTH.equals(monthCalendar.getType())) {
			holder.dayOfMonth.setTypeface(mCurrentMonthTypeface);
			holder.itemView.setAlpha(1f);
		} else {
			holder.dayOfMonth.setTypeface(mDefaultMonthTypeface);
			holder.itemView.setAlpha(0.5f);
		}
	}

	@Override
	public void onMonthChange(MonthCalendar monthCalendar) {
		mCalendarSubject.onNext(monthCalendar.asCalendar());
	}


	private static final int NUMBER_OF_DAYS_DAY_CALENDAR = 1;
	private static final int NUMBER_OF_DAYS_WEEK_CALENDAR = 7;
	private static final int NUMBER_OF_DAYS_THREE_DAY_CALENDAR = 3;


	@Retention(RetentionPolicy.SOURCE)
	@IntDef({VIEW_TYPE_NONE, VIEW_TYPE_DAY, VIEW_TYPE_THREE_DAYS, VIEW_TYPE_WEEK, VIEW_TYPE_MONTH})
	private @interface VIEW_TYPE {
	}


	/**
	 * ButterKnife.bind fills the fields through the generated ViewBinding class. itemView is set
	 * first and kept for the tags and the alpha in onBindView.
	 */
	public static class ViewHolder {

		@BindView(R.id.day_of_month)
		TextView dayOfMonth;

		@BindView(R.id.events_list)
		RecyclerView eventsList;

		View itemView;

		public ViewHolder(View view) {
			this.itemView = view;
			ButterKnife.bind(this, view);
		}
	}

}
